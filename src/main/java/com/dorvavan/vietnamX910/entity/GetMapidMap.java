package com.dorvavan.vietnamX910.entity;

/**
 * The live record's current map id, as JSON text with a base64 "map_id".
 */
public class GetMapidMap {
    /**
     * Posted by MapView901 whenever the live record's map id changes, and again after its window
     * shows again.
     */
    private final String s1;

    public GetMapidMap(String s1) {
        this.s1 = s1;
    }

    public String getS1() {
        return s1;
    }
}
