/*
 * Sends one Integer type as the "type" parameter, an unset type going out as "null". The endpoint
 * URL is the same one TzmFocusApi returns.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class HomeBannarApi implements BaseApi {


    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        return map;
    }

    /**
     * Package-private, so classes in this package can assign it without calling setType.
     */
    Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/focus.do";
    }
}
