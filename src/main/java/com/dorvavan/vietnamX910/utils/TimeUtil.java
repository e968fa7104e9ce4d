package com.dorvavan.vietnamX910.utils;

import java.util.ArrayList;

public class TimeUtil {
    /**
     * The room ids of the set bits of a target-room mask: bit 0 is room 11 and bit n room 11 + n,
     * as MapEditActivity901.sendCheckRoomData encodes them.
     */
    public static ArrayList<Integer> getClockRoomID(byte mask) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Only 8 bits, so only rooms 11 to 18 can appear. For example, mask 0b101 gives 11 and 13.
        // A negative byte still works: (byte) 0x80 keeps bit 7 set and gives 18.
        for (int bit = 0; bit < 8; bit++) {
            if ((mask & (1 << bit)) != 0) {
                ids.add(11 + bit);
            }
        }
        return ids;
    }
}
