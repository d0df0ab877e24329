/*
 * Builds a thin full-width divider painted with the hotspot background color, 1 dp high by
 * default; setBorderHight swaps in new layout params with another dp height and returns the view
 * for chaining.
 */
package com.torlaza.cn.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.common.baselib.utils.Utils;

import com.torlaza.cn.R;

public class BorderView extends View {
    public BorderView(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context
                , R.color.hotspot_background));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT           // 视图宽
                , Utils.dip2px(getContext(), 1.0F)));    // 视图高
    }

    /**
     * Height is in dp and converted to pixels by Utils.dip2px, e.g. 2.0F gives a 2 dp line; width
     * stays MATCH_PARENT.
     */
    public BorderView setBorderHight(float hight) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT         // 视图宽
                , Utils.dip2px(getContext(), hight)));          // 视图高
        return this;
    }
}
