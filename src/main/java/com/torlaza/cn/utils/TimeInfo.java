/*
 * Holds a start time and an end time as two long fields with plain getters and setters; nothing
 * checks their order or unit.
 */
package com.torlaza.cn.utils;

/**
 * des: 时间信息类
 */

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
