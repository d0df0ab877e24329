/*
 * Maps a news-search response: a next-page number plus an info object whose article list holds the
 * found NewsData items.
 */
package com.torlaza.cn.model.search;

import com.torlaza.cn.model.NewsData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// 新闻
public class NewsSearchData {
    // 下一页
    @SerializedName("next")
    public int next;

    @SerializedName("info")
    public Info info = new Info();

    public static class Info{
        @SerializedName("article")
        public ArrayList<NewsData> articles = new ArrayList<>();
    }
}
