/*
 * Maps one page of a video list: the next-page number and its NewsData articles, empty by default.
 */
package com.torlaza.cn.model.video;

import com.torlaza.cn.model.NewsData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListData {
    // 下一页
    @SerializedName("next")
    public int next;
    // 文章列表
    @SerializedName("article")
    public ArrayList<NewsData> articles = new ArrayList<>();
}
