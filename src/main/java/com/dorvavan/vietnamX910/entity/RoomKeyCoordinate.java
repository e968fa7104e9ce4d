/*
 * A mutable pair of the pressed room's key and the press coordinates. The fields default to 0 and
 * null until their setters run.
 */
package com.dorvavan.vietnamX910.entity;

/**
 * The room the user pressed to name, and where.
 */
public class RoomKeyCoordinate {
    private int idkey;
    private int[] presscoordinate;

    public int getIdkey() {
        return idkey;
    }

    public void setIdkey(int idkey) {
        this.idkey = idkey;
    }

    public int[] getPresscoordinate() {
        return presscoordinate;
    }

    public void setPresscoordinate(int[] presscoordinate) {
        this.presscoordinate = presscoordinate;
    }
}
