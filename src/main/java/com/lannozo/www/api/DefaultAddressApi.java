/*
 * Sends one user id as the "uid" parameter to a fixed endpoint. The id is an Integer, so an unset
 * value is sent as "null".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class DefaultAddressApi implements BaseApi {


    private Integer uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        return mapValue;
    }


    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/defaultAddress.do";
    }
}
