/*
 * Maps a second-level category response: a navigation block with a logo and search hint text, plus
 * the list of Category items under info.
 */
package com.torlaza.cn.model.tab;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SecondCategory{
    // 有二级分类的界面顶部导航栏
    @SerializedName("navigation")
    public Navigation navigation;
    // 二级分类的列表
    @SerializedName("info")
    public ArrayList<Category> categories = new ArrayList<>();

    public static class Navigation{
        // logo
        @SerializedName("logo")
        public String logo;
        // 搜索提示
        @SerializedName("search_title")
        public String search_title;
    }
}
