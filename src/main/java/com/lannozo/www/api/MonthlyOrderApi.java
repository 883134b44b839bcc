/*
 * Sends a page number and a monthly settlement id to a fixed endpoint, the same URL that
 * OrderExpressApi returns.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class MonthlyOrderApi implements BaseApi {


    public Integer pageNo;
    /**
     * Both fields are public and also have accessors, so either way sets them; an unset field is
     * sent as "null".
     */
    public Integer orderMonthlySettlementId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("orderMonthlySettlementId", orderMonthlySettlementId + "");
        return mapValue;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getOrderMonthlySettlementId() {
        return orderMonthlySettlementId;
    }

    /**
     * Takes an int that is boxed into the Integer field, so this setter cannot reset the id to
     * null.
     */
    public void setOrderMonthlySettlementId(int orderMonthlySettlementId) {
        this.orderMonthlySettlementId = orderMonthlySettlementId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/myUserOrder.do";
    }
}
