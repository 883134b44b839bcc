package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A sale event with a page of its products (shopDetail.do); source sorts them (0 overall, 1/11
 * sales, 2/22 price, 3/33 popularity). uid is sent as "null" until set.
 */
public class TzmShopDetailApi implements BaseApi {
    private int activityId;
    private int source;
    private int pageNo;
    private Integer uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("activityId", activityId + "");
        mapValue.put("source", source + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setactivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/shopDetail.do";
    }
}
