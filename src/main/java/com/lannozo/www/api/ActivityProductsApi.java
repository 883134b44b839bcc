/*
 * Holds a page number that getParamMap sends as the "pageNo" parameter, together with a fixed
 * endpoint URL.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class ActivityProductsApi implements BaseApi {


    private Integer pageNo;
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // An unset pageNo is sent as the text "null", because string concatenation turns a null
        // Integer into that word.
        mapValue.put("pageNo",pageNo+"");
        return mapValue;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/activityProducts.do";
    }
}
