// Stands in for the JPush SDK's JPushInterface: this device's registration id, and the mobile number set for it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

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

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("mobileNumber", mobileNumber).apply();
    }
}
