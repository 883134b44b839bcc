package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The product types with their sub-types (productType.do); no parameters.
 */
public class TzmProductTypeApi implements BaseApi {

    @Override
    public Map<String, String> getParamMap() {
        return new HashMap<>();
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/productType.do";
    }
}
