/*
 * Maps an error response's status_code and message, keeping the code as a string.
 */
package com.torlaza.cn.model;

import com.google.gson.annotations.SerializedName;

public class TokenInvalid {

    @SerializedName("status_code")
    public String code;

    @SerializedName("message")
    public String message;
}
