/*
 * Builds the parameters of the product detail request. The boxed id and activityId go out as
 * "null" until they are set, while uid is an int and goes out as "0"; getUrl names
 * productDetail.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmProductDetailApi implements BaseApi {
    private Integer id;
    private Integer activityId;
    private int uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("id", id + "");
        mapValue.put("activityId", activityId + "");
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/productDetail.do";
    }
}
