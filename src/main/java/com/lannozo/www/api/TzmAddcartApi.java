/*
 * Builds the five form fields posted to addCart.do: user, product, sku link, count and activity.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

public class TzmAddcartApi implements BaseApi {
    private int uid;
    private Integer pid;
    private Integer skuLinkId;
    private Integer num;
    private Integer activityId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // Every field is sent on each call. An unset uid goes as "0" and any unset Integer as the
        // text "null"; for example, adding a product with no activity sends activityId=null.
        mapValue.put("uid", uid + "");
        mapValue.put("pid", pid + "");
        mapValue.put("skuLinkId", skuLinkId + "");
        mapValue.put("num", num + "");
        mapValue.put("activityId", activityId + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setSkuLinkId(Integer skuLinkId) {
        this.skuLinkId = skuLinkId;
    }

    /**
     * num is passed through without any check, so zero or negative counts reach the server as
     * given.
     */
    public void setNum(Integer num) {
        this.num = num;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/addCart.do";
    }
}
