/*
 * Holds one pushed property change that Gson fills by field name. It has only getters, so a key
 * missing from a push reads as 0, which callers cannot tell apart from a real 0.
 */
package com.dorvavan.vietnamX910.entity;

/**
 * A pushed property change of the device, as Gson reads it.
 */
public class PropertyInfo {
    private int error_info;
    private int work_pattern;
    private int battery_level;
    private int light_mode;
    /**
     * Positions are held as long, matching DevicePropertyInfo_.
     */
    private long charger_position;
    private long robot_position;

    public int getError_info() {
        return error_info;
    }

    public int getWork_pattern() {
        return work_pattern;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public int getLight_mode() {
        return light_mode;
    }

    public long getCharger_position() {
        return charger_position;
    }

    public long getRobot_position() {
        return robot_position;
    }
}
