/*
 * Shows appcompat message dialogs whose buttons report a fixed number to a SmartAdAlertListener
 * instead of the dialog's own button constants.
 */
package com.talvafen.commonproject;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class SmartAdAlert {

    public interface SmartAdAlertListener {
        void result(int which);
    }

    /** OK gives {@code result(1)}, Cancel {@code result(2)}. */
    public static void confirm(Context context, String message, final SmartAdAlertListener listener) {
        // Not cancelable, so back or an outside tap cannot close it without an answer.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", answer(listener, 1))
                .setNegativeButton("Cancel", answer(listener, 2))
                .show();
    }

    /** Its one button gives {@code result(1)}. */
    public static void alert(Context context, String message, String buttonTitle, final SmartAdAlertListener listener) {
        // This dialog stays cancelable; closing it with back or an outside tap calls no listener.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonTitle, answer(listener, 1))
                .show();
    }

    private static DialogInterface.OnClickListener answer(final SmartAdAlertListener listener, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // The button argument is ignored; which was fixed when this listener was made.
                listener.result(which);
            }
        };
    }
}
