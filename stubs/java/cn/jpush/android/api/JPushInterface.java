// Stands in for the JPush SDK's JPushInterface: this device's registration id, and the mobile number set for it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";

    /** The id this install registered under; made once and kept. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    /** Keeps the number; the app's receiver then gets onMobileNumberOperatorResult with this sequence and error 0. */
    public static void setMobileNumber(final Context context, int sequence, String mobileNumber) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("mobileNumber", mobileNumber).apply();
        final Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver.deliver(context, intent);
            }
        });
    }
}
