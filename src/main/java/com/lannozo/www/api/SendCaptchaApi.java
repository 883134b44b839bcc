package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a captcha to the phone, for registering or for a new password.
 */
public class SendCaptchaApi implements BaseApi {

    private String phone;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("phone", phone + "");
        return mapValue;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/sendCaptcha.do";
    }
}
