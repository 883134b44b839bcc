/*
 * Builds the pid and activityId form fields posted to productSkuLink.do; ProductSkuListApi posts
 * the same fields to its own URL.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class ProductSkuLinkApi implements BaseApi {
    private Integer pid;
    private Integer activityId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("pid", pid + "");
        // activityId may stay null and is then sent as the text "null".
        mapValue.put("activityId", activityId + "");
        return mapValue;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/productSkuLink.do";
    }
}
