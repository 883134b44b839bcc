/*
 * Sends one page number as "pageNo" to a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class HotSellRankApi implements BaseApi {


    /**
     * Public and without accessors, so callers assign it directly; if left unset it is sent as
     * "null".
     */
    public Integer pageNo;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("pageNo", pageNo + "");
        return mapValue;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/api/hotSellRank.do";
    }
}
