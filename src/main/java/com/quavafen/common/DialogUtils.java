package com.quavafen.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavafen.quavafen.R;

public class DialogUtils {

    /**
     * Asks the message with OK and cancel buttons; a null listener only closes the dialog.
     */
    public static void showConfirmDialog(Context context, int messageRes, DialogInterface.OnClickListener ok,
                                         DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(R.string.carlife_dialog_ok, ok)
                .setNegativeButton(R.string.carlife_dialog_cancel, cancel)
                .show();
    }
}
