/*
 * Bridge object for WebView pages: it keeps a Context, and its annotated shareWX method can be
 * called from JavaScript once registered.
 */
package com.torlaza.cn.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class AndroidNativeForJS {
    public static String JS_OBJECT_NAME = "androidNativeForJS";
    private Context context;

    public AndroidNativeForJS(Context context) {
        this.context = context;
    }

    /**
     * 分享微信
     */
    @JavascriptInterface   // sdk17版本以上加上注解
    public void shareWX() {
    }
}
