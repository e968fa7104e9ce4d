package com.dorvavan.vietnamX910.entity;

/**
 * The live clean record's area (hundredths of m²) and time (seconds).
 */
public class TimeAreaInfo {
    private final int area;
    private final int time;

    /**
     * The values are stored as the record gives them. Nothing is converted here.
     */
    public TimeAreaInfo(int area, int time) {
        this.area = area;
        this.time = time;
    }

    public int getArea() {
        return area;
    }

    public int getTime() {
        return time;
    }
}
