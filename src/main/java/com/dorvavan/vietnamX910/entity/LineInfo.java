package com.dorvavan.vietnamX910.entity;

/**
 * A line from (sx, sy) to (ex, ey).
 */
public class LineInfo {
    /**
     * Public and unchecked: any values are accepted, including a start equal to the end.
     */
    public int sx, sy, ex, ey;
}
