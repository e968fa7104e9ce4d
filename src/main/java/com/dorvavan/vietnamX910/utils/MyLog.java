/*
 * Passes error messages to Android's Log.e under the given tag.
 */
package com.dorvavan.vietnamX910.utils;

import android.util.Log;

public class MyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
