/*
 * Gson wrapper for the notiList key; the list stays empty when that key is absent.
 */
package com.torlaza.cn.model.me.notice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageData {

    @SerializedName("notiList")
    public List<SystemMessageItem> messageList = new ArrayList<>();

}
