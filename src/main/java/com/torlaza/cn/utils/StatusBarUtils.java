/*
 * Sets an activity's status bar to a colour given as text, such as "#D33C3C". It does nothing for
 * a null activity, an empty colour or a system older than Lollipop.
 */
package com.torlaza.cn.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar; an empty colour leaves it as it is.
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, String color) {
        if (activity == null || TextUtils.isEmpty(color) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window has this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }
}
