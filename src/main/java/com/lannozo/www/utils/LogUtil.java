/*
 * Thin wrappers over android.util.Log. The forms without a tag use the fixed app tag, and
 * String.valueOf turns a null message into the text "null".
 */
package com.lannozo.www.utils;

import android.util.Log;

/**
 * Logging under the app's tag.
 */
public class LogUtil {

    private static final String TAG = "lannozo";

    public static void Log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void Log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void ErrorLog(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
