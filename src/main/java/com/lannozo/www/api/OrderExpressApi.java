/*
 * Sends one order id as "orderId" to the same URL that MonthlyOrderApi returns.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class OrderExpressApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("orderId", orderId + "");
        return mapValue;
    }

    /**
     * Public and also reachable through accessors; if left unset it is sent as "null".
     */
    public Integer orderId;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myUserOrder.do";
    }
}
