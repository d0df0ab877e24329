/*
 * Constants naming an image cache folder and its byte limit.
 */
package com.torlaza.cn.widget;

public class GlideCatchConfig {
    //应用程序缓存文件夹的名字
    public static final String GLIDE_CARCH_DIR = "image_catch_glide";
    //应用程序缓存的最大值    约150M
    public static final int GLIDE_CATCH_SIZE = 150000000;
}
