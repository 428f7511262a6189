package com.belbelio.android.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One modal progress dialog at a time.
 */
public class ProgressBarUtil {
    private static Dialog dialog;

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with its activity
            }
        }
        dialog = null;
    }
}
