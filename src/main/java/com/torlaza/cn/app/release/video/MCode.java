/*
 * Request codes for startActivityForResult and intent extra keys shared by the video release
 * screens; ReleaseVideoActivity matches CHOOSE_CATEGORY and CHOOSE_VIDEO results and reads the
 * picked file from the VIDEO_PATH extra.
 */
package com.torlaza.cn.app.release.video;

public class MCode {

    public static final int GRANT_PERMISSION = 10;//获得读写权限的时候
    public static final int REQ_SEARCH_LOCATION = 210;//地图选择搜索内容后
    public static int CHOOSE_CATEGORY = 212;//选择分类返回
    public static int CHOOSE_TOPIC_TIME = 213;//选择主题时间
    public static int CHOOSE_VIDEO = 214;//选择视频
    public static int RECORDER_VIDEO = 215;//录制视频
    public static String TOPIC_TIME = "time";
    public static String VIDEO_TIME = "video_time";
    public static String VIDEO_PATH = "video_path";

    public static final int FILE_INVALID = 100;//文件无效的

}
