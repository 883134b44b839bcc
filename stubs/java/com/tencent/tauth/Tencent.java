// Stands in for the QQ SDK's Tencent: sign-in answers at once with this device's QQ account (an openid and an access token of its own).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private final SharedPreferences account;
    private boolean sessionValid;

    private Tencent(Context context) {
        account = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /** Signs this device's QQ account in; the listener gets {"openid", "access_token", "expires_in"} on the main thread. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", getOpenId());
            response.put("access_token", getAccessToken());
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        sessionValid = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** The QQ account's openid on this device, made once and kept. */
    public String getOpenId() {
        return value("openid");
    }

    public String getAccessToken() {
        return value("access_token");
    }

    /** The sign-in here does not go through another activity, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String value(String key) {
        String value = account.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            account.edit().putString(key, value).apply();
        }
        return value;
    }
}
