package com.torlaza.cn.http;

/**
 * The server's envelope: code "0" with the result, or another code with the error message.
 */
public class HttpResponse<T> {
    private String code;
    private T result;
    private String error;

    public String getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
