/*
 * Sends a single user id as "uid" to a fixed endpoint. uid is a primitive int, so without setUid
 * the request carries "0".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmAddressListApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myaddress.do";
    }
}
