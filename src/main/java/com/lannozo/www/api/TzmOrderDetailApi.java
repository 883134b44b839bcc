/*
 * Builds the single oid form field posted to orderDetail.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * An order by its id.
 */
public class TzmOrderDetailApi implements BaseApi {

    public Integer oid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // A null oid, including one never set, is sent as the text "null".
        mapValue.put("oid", oid + "");
        return mapValue;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/orderDetail.do";
    }
}
