package com.dorvavan.vietnamX910.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A timer's area: the ids of its rooms, or the corners of its drawn area.
 */
public class ClockInfo implements Serializable {
    private final ArrayList<Integer> idlist;
    private final int[] fbdData;

    /**
     * Both references are kept as given, not copied, so later changes by the caller show through
     * here.
     */
    public ClockInfo(ArrayList<Integer> idlist, int[] fbdData) {
        this.idlist = idlist;
        this.fbdData = fbdData;
    }

    public ArrayList<Integer> getIdlist() {
        return idlist;
    }

    public int[] getFbdData() {
        return fbdData;
    }
}
