package com.lannozo.www.api;

/**
 * Sets a new password for the phone, with the captcha sent to it: the same parameters as
 * registering.
 */
public class ForgetPasswordApi extends RegisterCheckApi {

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/forgetPassword.do";
    }
}
