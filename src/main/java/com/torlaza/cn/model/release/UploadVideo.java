package com.torlaza.cn.model.release;

/**
 * Answer of file/upload; errno "0" means the file was kept under id.
 */
public class UploadVideo {
    private String errno;
    private String errmsg;
    private String upload_url;
    private int id;

    public String getErrno() {
        return errno;
    }

    public int getId() {
        return id;
    }
}
