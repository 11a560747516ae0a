package com.allevan.android.goevent.gcframework.util;

import android.app.AlertDialog;
import android.content.Context;

import com.allevan.android.goevent.goframework.manager.ColorManager;

/**
 * Short messages to the user in a dialog.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Shows message in a dialog on the colour named backgroundColorName, with an OK button. */
    public static void show(Context context, String message, String backgroundColorName) {
        if (context == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setBackgroundColor(ColorManager.getInstance(context).getColor(backgroundColorName));
        }
    }
}
