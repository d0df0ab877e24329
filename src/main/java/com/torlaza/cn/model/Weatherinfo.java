/*
 * Gson-mapped weather record for one city. Every field is a string, so numeric readings such as
 * temperatures and humidity stay as text and must be parsed by the reader. It implements
 * Serializable, so it can be passed between screens or stored as a whole object.
 */
package com.torlaza.cn.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class layout, and adding or
 * removing a field changes it and breaks reading older serialized copies.
 */
public class Weatherinfo  implements Serializable{

    @SerializedName("cityid")
    public String cityid;

    @SerializedName("citynm")
    public String citynm;

    @SerializedName("cityno")
    public String cityno;

    @SerializedName("humidity")
    public String humidity;

    @SerializedName("temperature")
    public String temperature;

    /**
     * The high and low values come in as separate keys and are never checked against each other
     * here.
     */
    @SerializedName("temp_high")
    public String temp_high;

    @SerializedName("temp_low")
    public String temp_low;

    @SerializedName("weather")
    public String weather;

    @SerializedName("weaid")
    public String weaid;

    @SerializedName("windid")
    public String windid;

    @SerializedName("winpid")
    public String winpid;

    @SerializedName("weather_icon")
    public String weather_icon;

    @SerializedName("weatid")
    public String weatid;

    @SerializedName("winp")
    public String winp;

    @SerializedName("wind")
    public String wind;

    /**
     * This second pair of fields comes from its own keys, separate from weatid and weather_icon,
     * and is kept as it arrives.
     */
    @SerializedName("weatid1")
    public String weatid1;

    @SerializedName("weather_icon1")
    public String weather_icon1;

    @SerializedName("week")
    public String week;

    @SerializedName("days")
    public String days;

    @SerializedName("humi_high")
    public String humi_high;

    @SerializedName("humi_low")
    public String humi_low;

    /**
     * These three fields are read from keys separate from the temperature and weather fields
     * above.
     */
    @SerializedName("temp_curr")
    public String temp_curr;

    @SerializedName("weather_curr")
    public String weather_curr;

    @SerializedName("temperature_curr")
    public String temperature_curr;

}
