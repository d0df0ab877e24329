/*
 * A mutable holder that a publishing screen fills field by field through setters before passing it
 * on. Every field is a string, including category_id. Any field that is never set stays null.
 */
package com.torlaza.cn.model.release;

/**
 * What a publishing screen hands its presenter: the fields of uploadArticle.
 */
public class ReleaseData {
    private String title;
    /**
     * The category id is kept as a string, so a numeric id has to be converted before it is set.
     */
    private String category_id;
    private String body;
    private String type;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
