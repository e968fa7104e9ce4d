/*
 * Stand-in for the cloud SDK's ACObject (com.accloud, not served by any registry): a map of named
 * values that service messages carry.
 */
package com.accloud.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ACObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
