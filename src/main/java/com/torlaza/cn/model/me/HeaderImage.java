package com.torlaza.cn.model.me;

/**
 * Answer of the avatar upload: where the new avatar is served.
 */
public class HeaderImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
