package com.dorvavan.vietnamX910.entity;

/**
 * A map point in pixels. It is an android.graphics.Point, so DataUtils can rotate it.
 */
public class Point extends android.graphics.Point {

    public Point() {
    }

    public Point(int x, int y) {
        super(x, y);
    }

    /**
     * Changes one coordinate and leaves the other as it is.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
