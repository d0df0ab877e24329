/*
 * Turns a list of strings into a tag view group inflated from a layout, or returns null for a null
 * or empty list.
 */
package com.torlaza.cn.app.search;

import android.content.Context;
import android.view.View;

import cn.common.baselib.widget.MultipleTextViewGroup;

import com.torlaza.cn.R;

import java.util.ArrayList;
import java.util.List;

public class ViewHelper {

    public static MultipleTextViewGroup getMultipleTextViewGroup(Context context, List<String> data) {
        MultipleTextViewGroup multipleTextViewGroup = null;
        if (data != null && data.size() > 0) {
            List<String> texts = new ArrayList<>();
            for (String s : data) {
                // Strips every carriage return and line feed, so "a\r\nb" becomes "ab".
                texts.add(s.replaceAll("\r|\n",""));
            }
            multipleTextViewGroup = View.inflate(context, R.layout.view_multipletextviewgroup, null)
                    .findViewById(R.id.multipleTextViewGroup);
            multipleTextViewGroup.setTextViews(texts);
        }
        return multipleTextViewGroup;
    }
}
