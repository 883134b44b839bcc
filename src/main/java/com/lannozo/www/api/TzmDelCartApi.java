/*
 * Builds the uid and cids form fields posted to delCart.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmDelCartApi implements BaseApi {
    private int uid;
    private int cids;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        // Unlike the String cids of EditCartApi, cids here is an int, so each call carries a
        // single number; unset, it goes as "0".
        mapValue.put("cids", cids + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCids(int cids) {
        this.cids = cids;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/delCart.do";
    }
}
