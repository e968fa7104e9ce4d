package com.dorvavan.vietnamX910.entity;

/**
 * A room's name and where it is drawn. Gson sends these field names to the server as they are.
 */
public class RoomNameInfo {
    private String roomname;
    /**
     * MapView901 reads [0] as x and [1] as y counted from the bottom. It skips names whose array
     * is null or shorter than two.
     */
    private int[] namecoordinate;

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int[] getNamecoordinate() {
        return namecoordinate;
    }

    public void setNamecoordinate(int[] namecoordinate) {
        this.namecoordinate = namecoordinate;
    }
}
