/*
 * Gson-mapped content for a convenience page: a top list, a list of services and a list of
 * articles. Each list starts empty, so it stays empty when its key is missing.
 */
package com.torlaza.cn.model.convenience;

import com.torlaza.cn.model.FileInfo;
import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.service.ServiceItemData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceData {

    @SerializedName("topinfo")
    public List<TopData> topinfo = new ArrayList<>();

    public class TopData{
        @SerializedName("id")
        public String id;
        /**
         * Here the img key holds a single file object, unlike NewsData, where img fills a list.
         */
        @SerializedName("img")
        public FileInfo fileInfo;
        @SerializedName("title")
        public String title;
    }

    @SerializedName("service")
    public ArrayList<ServiceItemData> serviceList = new ArrayList<>();

    @SerializedName("article")
    public ArrayList<NewsData> articles = new ArrayList<>();
}
