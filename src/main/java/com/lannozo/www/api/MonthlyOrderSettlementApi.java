/*
 * Builds the userId, pageNo and size form fields posted to monthlySettlementList.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's monthly settlements, size a page.
 */
public class MonthlyOrderSettlementApi implements BaseApi {

    public Integer userId;
    public Integer pageNo;
    public Integer size;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // Each Integer is sent as its number, or as the text "null" until its setter has run. The
        // key here is userId, not the uid used by the other requests.
        mapValue.put("userId", userId + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("size", size + "");
        return mapValue;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/monthlySettlementList.do";
    }
}
