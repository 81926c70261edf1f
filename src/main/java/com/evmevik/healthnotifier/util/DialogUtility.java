package com.evmevik.healthnotifier.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import com.evmevik.healthnotifier.R;

/**
 * Builds the SDK's dialogs. The message and two-button dialogs are returned unshown; the caller
 * shows them. A finishing activity gets null.
 */
public class DialogUtility {

    private DialogUtility() {
    }

    private static boolean unusable(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    public static Dialog showMessageDialog(Context context, String message) {
        return showConfirmDialog(context, message, null, null);
    }

    public static Dialog showConfirmDialog(Context context, String message, String title, View.OnClickListener listener) {
        if (unusable(context)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.common_confirm), forward(listener))
                .create();
    }

    public static Dialog showTwoButtonDialog(Context context, String message, String leftText, View.OnClickListener leftListener,
                                             String rightText, View.OnClickListener rightListener) {
        if (unusable(context)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, forward(leftListener))
                .setPositiveButton(rightText, forward(rightListener))
                .create();
    }

    /**
     * Shown at once. Cancelable only when a cancel listener is given.
     */
    public static Dialog showProgressDialog(Context context, boolean indeterminate, DialogInterface.OnCancelListener listener) {
        if (unusable(context)) {
            return null;
        }
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(progressBar);
        dialog.setCancelable(listener != null);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }
}
