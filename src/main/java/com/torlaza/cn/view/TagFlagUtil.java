/*
 * Maps the one-letter article flags "a" to "d" to a label text and a badge background drawable,
 * checking the letters in the same order in both methods. Any other value, null included, gives an
 * empty label and a transparent background.
 */
package com.torlaza.cn.view;

import com.torlaza.cn.R;

public class TagFlagUtil {
    /**
     * 标志
     */
    public static String getTag(String flag) {
        String tag = "";
        // Comparing from the literal side keeps a null flag from throwing.
        if ("a".equals(flag)) {
            tag = "置顶";
        } else if ("b".equals(flag)) {
            tag = "热门";
        } else if ("c".equals(flag)) {
            tag = "专题";
        } else if ("d".equals(flag)) {
            tag = "广告";
        }
        return tag;
    }

    /**
     * 标志颜色
     */
    public static int getTagBg(String flag) {
        int tagbg;
        if ("a".equals(flag)) {
            tagbg = R.drawable.bg_blue_1;
        } else if ("b".equals(flag)) {
            tagbg = R.drawable.bg_orange_1;
        } else if ("c".equals(flag)) {
            tagbg = R.drawable.bg_red_1;
        } else if ("d".equals(flag)) {
            tagbg = R.drawable.bg_gray_ad_tag;
        } else {
            tagbg = R.drawable.bg_transparent;
        }
        return tagbg;
    }
}
