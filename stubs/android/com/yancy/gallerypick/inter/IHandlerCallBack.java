// Stand-in for the com.yancy.gallerypick image picker, which is not served: the callbacks of one
// pick, onStart first and onFinish last.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    /**
     * The chosen image paths, in a list the receiver may change.
     */
    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
