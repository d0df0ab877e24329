/*
 * Maps a hot-search response of a next-page number and items with id, title and url; getTitleList
 * extracts the titles.
 */
package com.torlaza.cn.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// 热点
public class HotSearchData {
    // 下一页
    @SerializedName("next")
    public int next;
    // 热点
    @SerializedName("info")
    public ArrayList<HotNews> articles = new ArrayList<>();

    /**
     * Builds a fresh list each call; null or empty articles give an empty list, and a null title
     * is added as null.
     */
    public List<String> getTitleList(){
        List<String> titles = new ArrayList<>();
        if(articles != null && articles.size() > 0){
            for (HotNews article:articles) {
                titles.add(article.title);
            }
        }

        return titles;
    }

    public static class HotNews{
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;
    }
}
