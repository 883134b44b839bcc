/*
 * Holds a product id and an activity id, both Integer, and sends them as "pid" and "activityId" to
 * a fixed endpoint.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class CreateProductPosterApi implements BaseApi {


    private Integer pid;
    private Integer activityId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // The order of the puts does not matter because a HashMap keeps no order, and an id left
        // unset is sent as "null".
        mapValue.put("activityId", activityId + "");
        mapValue.put("pid", pid + "");
        return mapValue;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/createProductPoster.do";
    }
}
