/*
 * Serializable category with id and name; Gson also reads them from category_id and category_name,
 * and the constructor sets both.
 */
package com.torlaza.cn.model.tab;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 分类的实体类
public class Category implements Serializable {
    // 分类ID
    @SerializedName(value = "id", alternate = "category_id")
    public String id;
    // 分类名称
    @SerializedName(value = "name", alternate = "category_name")
    public String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
