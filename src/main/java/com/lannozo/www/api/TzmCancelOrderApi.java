/*
 * Sends one Integer order id as "oid" to a fixed endpoint. If setOid was never called, the
 * parameter is the text "null".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmCancelOrderApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("oid", oid + "");
        return mapValue;
    }

    private Integer oid;

    public Integer getOid() {
        return oid;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/cancelOrder.do";
    }
}
