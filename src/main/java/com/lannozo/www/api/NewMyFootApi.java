/*
 * Sends one Integer user id as "uid" to a fixed endpoint. If setUid was never called, the
 * parameter is the text "null".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class NewMyFootApi implements BaseApi {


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
        return "https://api.mall.example/v5.0/footNew.do";
    }
}
