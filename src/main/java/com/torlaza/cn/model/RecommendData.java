/*
 * A read-only holder of a recommended article in which every field, including the read count and
 * the time, is a string, with imageList holding image addresses.
 */
package com.torlaza.cn.model;

import java.util.List;

/**
 * An article recommended under another one; shown as a NewsItem row.
 */
public class RecommendData {
    private String id;
    private String type;
    private String title;
    private String readNum;
    private String time;
    /**
     * Has no default value, so it is null until a value is set.
     */
    private List<String> imageList;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getTime() {
        return time;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
