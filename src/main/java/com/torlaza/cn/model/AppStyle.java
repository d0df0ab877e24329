/*
 * Holds a set of app style values as plain strings behind getter and setter pairs. Nothing is
 * converted or checked, so callers read back exactly what was set, and any field never set stays
 * null.
 */
package com.torlaza.cn.model;

public class AppStyle {
    private String rgb;
    private String color_value;
    /**
     * The five hidden flags are strings, not booleans, so deciding what value means hidden is left
     * to whoever reads them.
     */
    private String readHidden;
    private String publishHidden;
    private String commentHidden;
    private String goodHidden;
    private String shareHidden;

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getColor_value() {
        return color_value;
    }

    public void setColor_value(String color_value) {
        this.color_value = color_value;
    }

    public String getReadHidden() {
        return readHidden;
    }

    public void setReadHidden(String readHidden) {
        this.readHidden = readHidden;
    }

    public String getPublishHidden() {
        return publishHidden;
    }

    public void setPublishHidden(String publishHidden) {
        this.publishHidden = publishHidden;
    }

    public String getCommentHidden() {
        return commentHidden;
    }

    public void setCommentHidden(String commentHidden) {
        this.commentHidden = commentHidden;
    }

    public String getGoodHidden() {
        return goodHidden;
    }

    public void setGoodHidden(String goodHidden) {
        this.goodHidden = goodHidden;
    }

    public String getShareHidden() {
        return shareHidden;
    }

    public void setShareHidden(String shareHidden) {
        this.shareHidden = shareHidden;
    }
}
