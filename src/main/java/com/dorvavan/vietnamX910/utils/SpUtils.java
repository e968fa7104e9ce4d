/*
 * Each getter and saver opens the private preferences file "config" and reads or writes a single
 * key there.
 */
package com.dorvavan.vietnamX910.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the chosen device's ids, its type and battery, and the timer's area
 * type.
 */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSpString(Context context, String key) {
        // A missing key reads as an empty string, and the number getters return 0, so an unset
        // value looks the same as a saved zero.
        return sp(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads see the new value at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
