/*
 * Holds device property values that Gson fills by field name. It has only getters, so any key
 * missing from the input leaves its field at 0 or null. The snake_case names must match the
 * incoming keys exactly.
 */
package com.dorvavan.vietnamX910.entity;

/**
 * The device's current properties, as Gson reads them.
 */
public class DevicePropertyInfo_ {
    /**
     * Renaming any of these fields breaks the match with the incoming key.
     */
    private int device_type;
    private long charger_position;
    private long robot_position;
    private String map_save;
    private int target_room_id;
    private String clean_area_setting;

    public int getDevice_type() {
        return device_type;
    }

    public long getCharger_position() {
        return charger_position;
    }

    public long getRobot_position() {
        return robot_position;
    }

    public String getMap_save() {
        return map_save;
    }

    public int getTarget_room_id() {
        return target_room_id;
    }

    public String getClean_area_setting() {
        return clean_area_setting;
    }
}
