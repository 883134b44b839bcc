/*
 * Keeps at most one ProgressDialog in a static field. Opening a dialog closes any previous one
 * first, and showProgressDialog/hideProgressDialog just call open and close with an empty title.
 */
package com.lannozo.www.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time: open or show it, close or hide it.
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void openProgressDialog(Context context, String title, String message) {
        closeProgressDialog();
        // No dialog is shown for a null context or a finishing activity, so the field stays null.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The two true arguments make the dialog indeterminate and cancelable.
        dialog = ProgressDialog.show(context, title, message, true, true);
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            // A failing dismiss is only logged, and the field is cleared either way.
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                LogUtil.ErrorLog(e);
            }
            dialog = null;
        }
    }

    public static void showProgressDialog(Context context, String message) {
        openProgressDialog(context, "", message);
    }

    public static void hideProgressDialog() {
        closeProgressDialog();
    }
}
