package com.torlaza.cn.model;

/**
 * Answer of getWeatherInfo: today's weather.
 */
public class WeatherResponse {
    private Weatherinfo result;

    public Weatherinfo getResult() {
        return result;
    }
}
