/*
 * Sends one order id as "oid" to a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

//根据订单号获取卖家信息
public class RefSellerInfoByOrderIdApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // oid is a primitive long, so a request built without setOid sends "0".
        mapValue.put("oid", oid + "");
        return mapValue;
    }

    private long oid;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/getRefSellerInfoByOrderId.do";
    }
}
