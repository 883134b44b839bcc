/*
 * Builds the uid, payMethod and orderNo form fields posted to payOrder.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment parameters to pay the order orderNo again.
 */
public class PayOrderApi implements BaseApi {

    public Integer uid;
    public Integer payMethod;
    public String orderNo;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // All three fields are always sent, and any left unset goes as the text "null", so set
        // each one before handing this to ApiClient.
        mapValue.put("uid", uid + "");
        mapValue.put("payMethod", payMethod + "");
        mapValue.put("orderNo", orderNo + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/payOrder.do";
    }
}
