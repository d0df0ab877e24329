/*
 * Gson-mapped system notice; field names differ from the JSON keys, so renaming a field is fine as
 * long as the annotation stays.
 */
package com.torlaza.cn.model.me.notice;

import com.google.gson.annotations.SerializedName;

public class SystemMessageItem {

    @SerializedName("id")
    public String noticeId;

    @SerializedName("title")
    public String noticeTitle;

    @SerializedName("time")
    public String noticeTime;

    @SerializedName("content")
    public String noticeContent;
}
