/*
 * Sends a settlement id and a user id to a fixed endpoint under the dotted keys
 * "userOrderMonthlySettlement.id" and "userOrderMonthlySettlement.userId".
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class MonthlyPaymentOrderConfirmApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // A field left unset is sent as the text "null".
        mapValue.put("userOrderMonthlySettlement.id", settlementId + "");
        mapValue.put("userOrderMonthlySettlement.userId", userId + "");
        return mapValue;
    }

    public Integer settlementId;
    public Integer userId;

    public Integer getSettlementId() {
        return settlementId;
    }

    public void setSettlementId(Integer settlementId) {
        this.settlementId = settlementId;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Takes an int that is boxed into the Integer field, while setSettlementId takes an Integer
     * that may be null.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/monthlyPaymentOrderConfirm.do";
    }
}
