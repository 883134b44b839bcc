/*
 * Holds a phone number, a captcha and a password and sends them as "phone", "captcha" and "pass"
 * to a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class RegisterCheckApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // All three are sent on every call, and any field left unset goes out as the text "null"
        // instead of being left out.
        mapValue.put("phone", phone + "");
        mapValue.put("captcha", captcha + "");
        mapValue.put("pass", pass + "");
        return mapValue;
    }


    private String phone;

    /**
     * The accessors have a lowercase letter after get or set, so callers must use these exact
     * names.
     */
    public String getphone() {
        return phone;
    }

    public void setphone(String phone) {
        this.phone = phone;
    }

    private String captcha;

    public String getcaptcha() {
        return captcha;
    }

    public void setcaptcha(String captcha) {
        this.captcha = captcha;
    }

    private String pass;

    public String getpass() {
        return pass;
    }

    public void setpass(String pass) {
        this.pass = pass;
    }


    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/registerCheckApi.do";
    }
}
