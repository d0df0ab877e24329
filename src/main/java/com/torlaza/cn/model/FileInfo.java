/*
 * Gson-mapped reference to a file, either on a server or on the device.
 */
package com.torlaza.cn.model;

import com.google.gson.annotations.SerializedName;

public class FileInfo {

    @SerializedName("id")
    public String file_id;

    @SerializedName("width")
    public String width;

    @SerializedName("height")
    public String height;

    @SerializedName(value = "url",alternate = {"upload_url"})
    public String fileurl;

    /**
     * Has no annotation, so Gson maps it under its own field name.
     */
    public String local_path;

    public FileInfo(){

    }

    /**
     * The flag decides which field receives the path; the other one stays null.
     */
    public FileInfo(boolean isLocal,String path){
        if (isLocal){
            local_path = path;
        }else{
            fileurl = path;
        }
    }
}
