// Stand-in for Umeng analytics' MobclickAgent (the served jar needs Umeng's common SDK, which is not served): page visits are only counted here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
