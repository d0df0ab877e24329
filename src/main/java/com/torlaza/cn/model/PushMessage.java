package com.torlaza.cn.model;

/**
 * The "msg" JSON of a push: type 1 or 2 opens the article named by resource, type 3 opens resource
 * as a web page.
 */
public class PushMessage {
    private String resource;
    private String type;
    private String isConvenience;
    private String title;
    private String content;

    public String getResource() {
        return resource;
    }

    public String getType() {
        return type;
    }

    public String getIsConvenience() {
        return isConvenience;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
