/*
 * Builds the uid and couponId form fields posted to receiveUserCoupon.do.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims a coupon for the user.
 */
public class ReceiveUserCouponApi implements BaseApi {

    private int uid;
    private Integer couponId;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // uid is an int and goes as "0" when unset, while couponId is an Integer and goes as the
        // text "null".
        mapValue.put("uid", uid + "");
        mapValue.put("couponId", couponId + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/receiveUserCoupon.do";
    }
}
