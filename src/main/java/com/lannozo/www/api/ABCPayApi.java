/*
 * Describes a request with no parameters: getParamMap returns a new empty map on every call, and
 * getUrl returns a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class ABCPayApi implements BaseApi {


    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();


        return mapValue;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/ABCPayTest.do";
    }
}
