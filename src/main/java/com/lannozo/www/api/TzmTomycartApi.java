/*
 * Asks myCart.do for the user's cart with uid as the only parameter; since the field is an int, an
 * unset uid goes out as "0".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmTomycartApi implements BaseApi {
    private int uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myCart.do";
    }
}
