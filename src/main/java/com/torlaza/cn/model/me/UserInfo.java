/*
 * Gson-mapped user profile whose fields accept both prefixed and short key names.
 */
package com.torlaza.cn.model.me;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("url")
    public String url;

    @SerializedName(value = "userId", alternate = {"id"})
    public String userId;

    @SerializedName(value = "userName", alternate = {"name"})
    public String userName;

    @SerializedName(value = "userAvatar", alternate = {"avatar"})
    public String avatar;

    /**
     * Stored as an int, so a missing key leaves the default value 0.
     */
    @SerializedName(value = "userGender", alternate = {"gender"})
    public int gender;

    @SerializedName(value = "userAuthStatus", alternate = {"is_auth"})
    public int authStatus;
}
