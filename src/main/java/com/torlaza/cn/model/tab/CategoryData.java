package com.torlaza.cn.model.tab;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// 分类的列表
public class CategoryData{
    // 用户已选频道
    @SerializedName("myCate")
    public ArrayList<Category> myChannels = new ArrayList<>();
    // 用户未选频道
    @SerializedName("cateList")
    public ArrayList<Category> otherChannels = new ArrayList<>();
}
