/*
 * Holds the text and icon values for an about page as plain strings behind getter and setter
 * pairs. Nothing is checked or converted, so any value never set stays null.
 */
package com.torlaza.cn.model.me;

public class AboutUs {
    private String icon;
    private String content;
    /**
     * Kept as a string like every other field here, and returned exactly as it was set.
     */
    private String bitcode;
    private String one_bottom;
    private String two_bottom;
    private String three_bottom;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBitcode() {
        return bitcode;
    }

    public void setBitcode(String bitcode) {
        this.bitcode = bitcode;
    }

    public String getOne_bottom() {
        return one_bottom;
    }

    public void setOne_bottom(String one_bottom) {
        this.one_bottom = one_bottom;
    }

    public String getTwo_bottom() {
        return two_bottom;
    }

    public void setTwo_bottom(String two_bottom) {
        this.two_bottom = two_bottom;
    }

    public String getThree_bottom() {
        return three_bottom;
    }

    public void setThree_bottom(String three_bottom) {
        this.three_bottom = three_bottom;
    }
}
