package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's unused coupons; with price, only those usable on an order of that price.
 */
public class UserCouponListApi implements BaseApi {

    public Integer uid;
    public String price;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        mapValue.put("price", price + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/userCouponList.do";
    }
}
