package com.lannozo.www.activity;

import com.lannozo.www.api.ForgetPasswordApi;
import com.lannozo.www.api.RegisterCheckApi;

/**
 * 忘记密码: the register form, setting a new password for the phone; then back to the login.
 */
public class ForgetPasswordActivity extends ZhuCe1Activity {

    @Override
    protected String getTitleText() {
        return "重置密码";
    }

    @Override
    protected RegisterCheckApi createApi() {
        return new ForgetPasswordApi();
    }

    @Override
    protected void onDone() {
        finish();
    }
}
