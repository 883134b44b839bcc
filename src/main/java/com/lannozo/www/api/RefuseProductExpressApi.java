/*
 * Sends one order id to a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class RefuseProductExpressApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // The field is named orderId but goes out under the key "oid". As a primitive int, it is
        // sent as "0" if never set.
        mapValue.put("oid", orderId + "");
        return mapValue;
    }

    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/refundExpress.do";
    }
}
