/*
 * Gson-mapped news list item whose file entries are typed by the caller through T. The view_type
 * string is turned into an int by getType, and that int is compared against the TYPE constants to
 * pick how the item is shown.
 */
package com.torlaza.cn.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsData<T> {

    @SerializedName("category_id")
    public String category_id;
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;

    /**
     * These values are the results getType returns for view_type "1", "2" and "3".
     */
    public static int TYPE_ARTICLE = 1;
    public static int TYPE_IMG = 2;
    public static int TYPE_VIDEO = 3;

    //view_type :1-文章；2-图片；3-视频
    @SerializedName("view_type")
    public String type; // 1-文章；2-图片；3-视频

    @SerializedName("views")
    public String views;

    @SerializedName("tag")
    public String tag;

    /**
     * Gson fills this from either the image or the img key. The element type comes from the type
     * the caller hands to Gson; a raw NewsData gives generic map objects instead of FileInfo.
     */
    @SerializedName(value = "image",alternate = {"img"})
    public List<T> fileList;
    @SerializedName("time")
    public String time;

    @SerializedName("flag")
    public String flag;

    @SerializedName("video_cover")
    public String video_cover;

    @SerializedName("comment_amount")
    public String comment_amount;

    @SerializedName("like_amount")
    public String like_amount;

    @SerializedName("share_amount")
    public String share_amount;

    @SerializedName("url")
    public String url;

    @SerializedName("view_amount")
    public String view_amount;

    @SerializedName("playtime_string")
    public String playtime_string;

    @SerializedName("isLike")
    public String isLike;

    @SerializedName("showComment")
    public String showComment;

    @SerializedName("is_ad")
    public String isAd;

    /**
     * Local selection state that starts false on every new item.
     */
    public boolean isSelect = false;

    public NewsData() {

    }

    /**
     * Lets an item be built locally with only its view type set.
     */
    public NewsData(String type) {
        this.type = type;
    }

    // -1 when view_type is missing or not a number
    public int getType() {
        // For example, "2" parses to 2, which matches TYPE_IMG, while "abc" or null throws and
        // leaves the starting value.
        int itemType = -1;
        try {
            itemType = Integer.parseInt(type);
        } catch (Exception e) {
        }

        return itemType;
    }
}
