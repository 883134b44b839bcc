// Stand-in for Umeng analytics' MobclickAgent (the served jar needs Umeng's common SDK, which is not served): page visits are not reported anywhere here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
