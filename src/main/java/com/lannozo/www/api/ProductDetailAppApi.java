/*
 * Builds the single id form field posted to productDetailApp.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailAppApi implements BaseApi {
    private Integer id;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // A null id, including one never set, is sent as the text "null".
        mapValue.put("id", id + "");
        return mapValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/productDetailApp.do";
    }
}
