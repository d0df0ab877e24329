package com.torlaza.cn.model.me;

/**
 * A row icon of the me tab, matched to its row by slug.
 */
public class Icon {
    private String slug;
    private String icon;

    public String getSlug() {
        return slug;
    }

    public String getIcon() {
        return icon;
    }
}
