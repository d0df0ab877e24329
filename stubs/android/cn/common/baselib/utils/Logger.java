// Stand-in for the cn.common.baselib library, which is not served: a tagged logger over
// android.util.Log.
package cn.common.baselib.utils;

import android.util.Log;

public class Logger {

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger createLogger(String tag) {
        return new Logger(tag);
    }

    public void i(String msg) {
        Log.i(mTag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(mTag, String.valueOf(msg));
    }
}
