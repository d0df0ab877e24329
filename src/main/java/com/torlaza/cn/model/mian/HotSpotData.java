/*
 * Gson-mapped home page feed: info holds the pinned, liked, service and article lists, and next is
 * read as an int. info and all its lists start out non-null, so a missing key leaves them empty.
 */
package com.torlaza.cn.model.mian;

import com.torlaza.cn.model.NewsData;
import com.torlaza.cn.model.service.ServiceItemData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotSpotData {

    @SerializedName("info")
    public Info info = new Info();

    /**
     * An absent key leaves this at 0.
     */
    @SerializedName("next")
    public int next;

    public void LoadMore(HotSpotData data) {

    }

    /**
     * Static nested, so it can be built without an enclosing HotSpotData instance.
     */
    public static class Info {
        @SerializedName("bmname")
        public String bmname;

        // 置顶
        @SerializedName("zhiding")
        public ArrayList<NewsData> zhiDingList = new ArrayList<>();
        // 用户喜爱
        @SerializedName("youlike")
        public ArrayList<NewsData> userlikeList = new ArrayList<>();
        //用户便民服务
        @SerializedName("bianming")
        public ArrayList<ServiceItemData> bianMinList = new ArrayList<>();

        @SerializedName("article")
        public ArrayList<NewsData> articles = new ArrayList<>();

    }


}
