package com.torlaza.cn.model.service;

import com.google.gson.annotations.SerializedName;

/**
 * 服务项实体类
 */

public class ServiceItemData {
    // 图标
    @SerializedName("icon")
    public String icon;
    // 标题
    @SerializedName("title")
    public String title;
    // 服务链接
    @SerializedName("url")
    public String url;
    // 判断点击更多事件
    public boolean moreService = false;
}
