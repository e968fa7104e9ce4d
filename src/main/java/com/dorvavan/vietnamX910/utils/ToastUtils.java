/*
 * Shows short toasts, either plain text or the request-failed message.
 */
package com.dorvavan.vietnamX910.utils;

import android.content.Context;
import android.widget.Toast;

import com.dorvavan.vietnamX910.R;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, int errorCode) {
        // Fills the error code into the request_failed string.
        showToast(context, context.getString(R.string.request_failed, errorCode));
    }
}
