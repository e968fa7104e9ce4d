/*
 * A mutable record of one zone, filled and read through setters and getters; nothing here is
 * computed. ClockMapView820 creates type 2 zones whose eight ints run start, (start x, end y),
 * end, (end x, start y). The icon rects and flags stay null or false until a caller sets them.
 */
package com.dorvavan.vietnamX910.entity;

import android.graphics.Rect;

/**
 * One zone: four corners as x,y pairs, its type (0 obstacle, 1 mop, 2 go-to area) and the rects of
 * its delete, stretch and rotate icons.
 */
public class ForbiddenInfo {
    /**
     * Four x,y pairs in a flat array, in the order the creating code chose.
     */
    private int[] fbdData;
    private int fbdType;
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean modifyed;
    private boolean newAdd;
    private int enable;
    /**
     * These rects stay null until set, so a caller hit-testing the icons must check for null.
     */
    private Rect delRect;
    private Rect pulRect;
    private Rect rotRect;

    public int[] getFbdData() {
        return fbdData;
    }

    public void setFbdData(int[] fbdData) {
        this.fbdData = fbdData;
    }

    public int getFbdType() {
        return fbdType;
    }

    public void setFbdType(int fbdType) {
        this.fbdType = fbdType;
    }

    public boolean isModifyed() {
        return modifyed;
    }

    public void setModifyed(boolean modifyed) {
        this.modifyed = modifyed;
    }

    public boolean isNewAdd() {
        return newAdd;
    }

    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Rect getDelRect() {
        return delRect;
    }

    public void setDelRect(Rect delRect) {
        this.delRect = delRect;
    }

    public Rect getPulRect() {
        return pulRect;
    }

    public void setPulRect(Rect pulRect) {
        this.pulRect = pulRect;
    }

    public Rect getRotRect() {
        return rotRect;
    }

    public void setRotRect(Rect rotRect) {
        this.rotRect = rotRect;
    }
}
