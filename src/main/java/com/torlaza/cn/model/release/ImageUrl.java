/*
 * Holds a list of image upload results, each with an error number and message, an upload address
 * and an image id; the outer class only wraps that list through one getter and setter pair.
 */
package com.torlaza.cn.model.release;

import java.util.List;

public class ImageUrl {
    private List<ImageData> img_url;

    public List<ImageData> getImg_url() {
        return img_url;
    }

    public void setImg_url(List<ImageData> img_url) {
        this.img_url = img_url;
    }

    /**
     * Plain bean; each field stays 0 or null unless its setter is called or a parser fills it.
     */
    public static class ImageData{
        // 错误代码
        private int errno;
        // 错误消息
        private String errmsg;
        // 图片接口返回上传接口地址
        private String upload_url;
        // 图片接口返回图片id
        private int id;

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public String getUpload_url() {
            return upload_url;
        }

        public void setUpload_url(String upload_url) {
            this.upload_url = upload_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
