/*
 * A layout that inflates news_item_foot1 into itself on construction, after removing any existing
 * children; NewsItemFootView2 inflates the same layout as its popup anchor. setData takes no data
 * and changes nothing.
 */
package com.torlaza.cn.view.newsview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlaza.cn.R;

public class VideoItem extends LinearLayout {
    public VideoItem(Context context) {
        super(context);
        init();
    }

    public VideoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        removeAllViews();
        inflate(getContext(), R.layout.news_item_foot1, this);

    }


    public void setData() {

    }

}
