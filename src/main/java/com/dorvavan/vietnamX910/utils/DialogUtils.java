/*
 * Every builder except showDialog goes through create, which makes a title-less dialog with a
 * transparent window around the given view and places it by gravity. showDialog uses the appcompat
 * builder instead, and closeDialog dismisses any of them.
 */
package com.dorvavan.vietnamX910.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's dialogs around a given view. Callers show them, except the loading dialog.
 */
public class DialogUtils {

    private static Dialog create(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // getWindow can return null, and then the dialog keeps its default background and
        // position.
        if (window != null) {
            // Transparent, so the view's own shape and corners show instead of the default frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(gravity);
        }
        return dialog;
    }

    public static Dialog showUnifyDialog(Context context, View view) {
        return create(context, view, Gravity.CENTER);
    }

    public static Dialog showTipsDialog(Context context, View view) {
        return create(context, view, Gravity.CENTER);
    }

    /**
     * Style 1 opens the dialog at the bottom of the screen, any other style in its middle.
     */
    public static Dialog showSelectDialog(Context context, View view, int style) {
        return create(context, view, style == 1 ? Gravity.BOTTOM : Gravity.CENTER);
    }

    public static Dialog showPatNameDialog(Context context, View view, int style) {
        return showSelectDialog(context, view, style);
    }

    /**
     * Built but not shown, and with the default AlertDialog window rather than create's styling.
     */
    public static AlertDialog showDialog(Context context, View view) {
        return new AlertDialog.Builder(context).setView(view).create();
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = create(context, new ProgressBar(context), Gravity.CENTER);
        // Not cancelable, so back presses and outside taps leave it up until closeDialog is
        // called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Accepts null or an already dismissed dialog without doing anything.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
