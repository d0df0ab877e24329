/*
 * Gathers named string values that other classes read through static fields, with no instance
 * needed. Most hold key names, several equal to their own field name, while the last three hold
 * values for a password login request.
 */
package com.torlaza.cn.utils;

public class TagUtil {

    /**
     * None of these fields is final, so any class can reassign one and every later reader sees the
     * new value.
     */
    public static String PARAM_CATEGORY = "PARAM_CATEGORY";//服务列表
    public static String PARAM_CATEGORY_SECOND = "PARAM_CATEGORY_SECOND";//服务列表
    public static String PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID";//要传递的id
    public static String PARAM_URL = "PARAM_URL";//url
    public static String PARAM_TITLE = "PARAM_TITLE";//标题
    public static String PARAM_SHOW_TITLE_BAR = "PARAM_SHOW_TITLE_BAR";//是否显示标题
    public static String PARAM_SHOW_RIGHT_BTN = "PARAM_SHOW_RIGHT_BTN";//是否显示右侧按钮
    public static String PARAM_FROM = "PARAM_FROM";//如果是从其他界面跳转到该界面返回主界面，需要传此参数
    public static String PARAM_NEWS_ID = "PARAM_NEWS_ID";//新闻id
    public static String PARAM_COMMENT = "comment";//评论
    public static String PARAM_KEYWORD = "keyword";//关键字
    public static String PARAM_ISIMAGES = "isImages";//是否显示相机图片
    public static String PARAM_IMAGELIST = "imageList";
    public static String RELEASE_TYPE = "type";//发布类型
    public static String PARAM_MOIBLE = "mobile";//手机
    public static String PARAM_USERNAME = "user_name";//用户名

    public static String GRANT_TYPE = "password";//登录方式
    public static String CLIENT_ID = "YOUR_CLIENT_ID";//client_id
    public static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";//client_secret

}
