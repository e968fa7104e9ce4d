/*
 * A mutable record of one virtual wall: a four-int array of start and end, edit flags and the
 * delete and stretch icon rects. Like ForbiddenInfo, it has no type and no rotate rect. It only
 * holds values set through setters, and the rects and array stay null until set.
 */
package com.dorvavan.vietnamX910.entity;

import android.graphics.Rect;

/**
 * One virtual wall: start and end as sx, sy, ex, ey, and the rects of its delete and stretch icons.
 */
public class VirTualInfo {
    /**
     * Expected order is sx, sy, ex, ey, the same as LineInfo.
     */
    private int[] virData;
    private boolean modifyed;
    private boolean newAdd;
    private int enable;
    /**
     * Null until set, so any hit test on these icons needs a null check.
     */
    private Rect pulRect;
    private Rect delRect;

    public int[] getVirData() {
        return virData;
    }

    public void setVirData(int[] virData) {
        this.virData = virData;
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

    public Rect getPulRect() {
        return pulRect;
    }

    public void setPulRect(Rect pulRect) {
        this.pulRect = pulRect;
    }

    public Rect getDelRect() {
        return delRect;
    }

    public void setDelRect(Rect delRect) {
        this.delRect = delRect;
    }
}
