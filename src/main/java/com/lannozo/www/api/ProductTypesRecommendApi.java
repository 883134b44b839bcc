/*
 * Request with no parameters: getParamMap returns a fresh empty map on each call, and getUrl
 * returns a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class ProductTypesRecommendApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        return new HashMap<>();
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/api/productTypesRecommend.do";
    }
}
