/*
 * Gson-mapped full article record carrying the body, media, comments and recommendations for one
 * item. Every list field starts out empty, so it stays empty rather than null when the response
 * leaves its key out. getType parses view_type the same way NewsData does, but the TYPE constants
 * here use their own numbering.
 */
package com.torlaza.cn.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsDetail {
    /**
     * Article is 0 here but 1 in NewsData, so a type value from one class cannot be matched
     * against the other class's constants.
     */
    public static int TYPE_ARTICLE = 0;//文章
    public static int TYPE_IMG = 1; //图片
    public static int TYPE_VOICE = 2;//语音
    public static int TYPE_VIDEO = 3;//视频
    public static int TYPE_ALL = 4;//全部
    @SerializedName("view_type")
    public String view_type;

    @SerializedName("id")
    public String id;

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("title")
    public String title;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("author_id")
    public String author_id;

    @SerializedName("author")
    public String author;

    @SerializedName("excerpt")
    public String excerpt;

    @SerializedName("is_recommend")
    public String is_recommend;

    @SerializedName("client_type")
    public String client_type;

    @SerializedName("likeAmount")
    public String likeAmount;

    @SerializedName("is_original")
    public String is_original;

    @SerializedName("status")
    public String status;

    @SerializedName("time")
    public String time;

    @SerializedName("flag")
    public String flag;

    @SerializedName("tag")
    public String tag;

    @SerializedName("tag_arr")
    public ArrayList<String> tag_arr = new ArrayList<>();

    /**
     * Holds plain strings, whereas fileList holds FileInfo objects with size and url.
     */
    @SerializedName("imageList")
    public ArrayList<String> imageList = new ArrayList<>();

    /**
     * Any of the three keys fills this list; the alternate names let responses that use image or
     * img map to the same field.
     */
    @SerializedName(value = "fileList",alternate = {"image","img"})
    public ArrayList<FileInfo> fileList = new ArrayList<>();

    @SerializedName("htmlBody")
    public String htmlBody;

    @SerializedName("readNum")
    public String readNum;

    @SerializedName("totalNum")
    public String totalNum;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("commentArray")
    public ArrayList<CommentData> commentArray = new ArrayList<>();

    @SerializedName("recommendArray")
    public ArrayList<RecommendData> recommendArray = new ArrayList<>();


    // -1 when view_type is missing or not a number
    public int getType() {
        // For example, view_type "3" gives 3, which matches TYPE_VIDEO; a missing view_type makes
        // parseInt throw, so the result stays -1.
        int itemType = -1;
        try {
            itemType = Integer.parseInt(view_type);
        } catch (Exception e) {
        }

        return itemType;
    }
}
