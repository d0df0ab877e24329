// Stand-in for the cn.common.baselib library, which is not served: screen size, dp conversion,
// view sizing and keyboard helpers.
package cn.common.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.common.baselib.BaseApplication;

public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the view's width and height in dp; 0 leaves that side as it is.
     */
    public static void adjustWHDP(Context context, View view, int widthDp, int heightDp) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (widthDp != 0) {
            lp.width = dip2px(context, widthDp);
        }
        if (heightDp != 0) {
            lp.height = dip2px(context, heightDp);
        }
        view.setLayoutParams(lp);
    }

    public static void hideSoftKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
