/*
 * Maps a topic page response: a next-page number, a list of top entries and a list of NewsData
 * articles.
 */
package com.torlaza.cn.model.topic;

import com.torlaza.cn.model.NewsData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Because topdata uses raw TopData, Gson reads each image value as a plain object, a string or a
 * map, not a typed class.
 */
public class TopicData {
    // 下一页
    @SerializedName("next")
    public int next;
    // 头图资讯与头部焦点图
    @SerializedName("topdata")
    public List<TopData> topdata = new ArrayList<>();
    // 文章列表
    @SerializedName("article")
    public ArrayList<NewsData> articles = new ArrayList<>();

    /**
     * 头图资讯、头部焦点图
     * @param <T>
     */
    public static class TopData<T>{
        // 资讯Id
        @SerializedName("id")
        public String id;

        // 标题
        @SerializedName("title")
        public String title;

        // String 头部焦点图
        // ImgInfo 头图资讯
        @SerializedName("image")
        public T imgInfo;
    }

}
