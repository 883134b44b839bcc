package com.lannozo.www.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.lannozo.www.utils.LogUtil;

/**
 * Takes the answers to the JPush tag, alias and mobile-number operations (the login sets the
 * user's mobile number) and logs whether each went through.
 */
public class TagAliasOperatorHelper {
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tags", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    private void log(String operation, JPushMessage jPushMessage) {
        LogUtil.Log("JPush " + operation + " #" + jPushMessage.getSequence()
                + (jPushMessage.getErrorCode() == 0 ? " done" : " failed: " + jPushMessage.getErrorCode()));
    }
}
