package com.torlaza.cn.model.service;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 更多服务实体类
 */

public class MoreServiceData {
    // 推荐服务
    @SerializedName("tuijian")
    public ArrayList<ServiceItemData> recommendServiceList = new ArrayList<>();
    // 服务列表
    @SerializedName("info")
    public ArrayList<ServiceItemData> mianServiceList = new ArrayList<>();
}
