package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The goods of the cart lines cids as an order to submit, with the freight to the address.
 */
public class TzmOrderProductApi implements BaseApi {

    public String addressId;
    public String cids;
    public Integer uid;

    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("addressId", addressId + "");
        mapValue.put("cids", cids + "");
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/orderProduct.do";
    }
}
