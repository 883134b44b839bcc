package com.lannozo.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, the login flag, the push device token and the search history, kept in
 * SharedPreferences across starts.
 */
public class UserInfoUtils {

    private static final String PREFS = "user_info";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserInfo(UserModel user) {
        prefs().edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }

    /** The stored user, or null when none was stored. */
    public static UserModel getUserInfo() {
        String json = prefs().getString("user", null);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    /** Sets the login flag. */
    public static void setLogin(boolean login) {
        prefs().edit().putBoolean("login", login).apply();
    }

    public static boolean isLogin() {
        return prefs().getBoolean("login", false) && getUserInfo() != null;
    }

    /** The signed-in user's uid, or "" when nobody is signed in. */
    public static String GetUid() {
        UserModel user = getUserInfo();
        return isLogin() && user.uid != null ? user.uid.toString() : "";
    }

    /** The signed-in user's avatar URL, or "". */
    public static String getimage() {
        UserModel user = getUserInfo();
        return user != null && user.logo != null ? user.logo : "";
    }

    public static String getDeviceToken() {
        return prefs().getString("device_token", "");
    }

    public static void setDeviceToken(String token) {
        prefs().edit().putString("device_token", token).apply();
    }

    /** The saved search words, newest first as saved; an empty list when there are none. */
    public static List<String> getSearchHistory() {
        String json = prefs().getString("search_history", null);
        List<String> list = json == null ? null
                : new Gson().<List<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public static void setSearchHistory(List<String> history) {
        prefs().edit().putString("search_history", new Gson().toJson(history)).apply();
    }

    public static void clearSearchHistory() {
        prefs().edit().remove("search_history").apply();
    }
}
