/*
 * Request to a fixed endpoint whose getParamMap builds no map and returns null, not an empty map.
 */
package com.lannozo.www.api;

import java.util.Map;

public class CouponListApi implements BaseApi {

    @Override
    public Map<String, String> getParamMap() {
        return null;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/couponList.do";
    }
}
