/*
 * Builds the outTradeNo and payMethod form fields posted to queryPayStatus.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the payment outTradeNo went through.
 */
public class QueryPayStatusApi implements BaseApi {

    public String outTradeNo;
    public Integer payMethod;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // Both fields are always sent, and either one left unset goes as the text "null", so set
        // both before passing this to ApiClient.
        mapValue.put("outTradeNo", outTradeNo + "");
        mapValue.put("payMethod", payMethod + "");
        return mapValue;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/queryPayStatus.do";
    }
}
