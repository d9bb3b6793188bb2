/*
 * Returns a new ProgressDialog with the message, typed as its AlertDialog superclass and not yet
 * shown; the caller shows and dismisses it.
 */
package com.torvenix.plugin.pay.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/** A spinning wait dialog with a message. */
public class LightProgressDialog {
    public static AlertDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
