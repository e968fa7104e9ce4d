package com.dorvavan.vietnamX910.entity;

/**
 * Whether a room is chosen for the timer.
 */
public class RoomCheckInfo {
    /**
     * Starts unchecked. A room-mode tap in ClockMapView820 flips it.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
