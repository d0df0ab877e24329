// Stand-in for the com.umeng.socialize SDK, which is not served: gives the application context.
package com.umeng.socialize.utils;

import android.content.Context;

import cn.common.baselib.BaseApplication;

public class ContextUtil {

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
