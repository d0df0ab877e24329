/*
 * Public-field holder for a local video's id, duration, title, path and size.
 */
package com.torlaza.cn.model.release;

public class VideoEntity {
    public int ID;
    public int duration;
    public String title;
    // 视频的本地路径
    public String filePath;
    // 视频的文件大小
    public int size;
}
