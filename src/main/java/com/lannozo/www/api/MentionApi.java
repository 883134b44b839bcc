/*
 * Holds the query for the pickup site list at warehouseList.do and turns it into form fields. Each
 * field is public and also has a setter, so callers may fill it either way.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Pickup sites near lat/lng with the stock of one product (productId, skuLinkId, num) or of the
 * cart lines cartids.
 */
public class MentionApi implements BaseApi {

    public String lat;
    public String lng;
    public Integer pageNo;
    public Integer uid;
    public Integer productId;
    public Integer skuLinkId;
    public Integer num;
    public String cartids;

    @Override
    public Map<String, String> getParamMap() {
        // All eight fields are always sent, so the ones that do not apply go as the text "null"
        // when unset. For example, a query with only cartids set still sends productId=null,
        // skuLinkId=null and num=null.
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("lat", lat + "");
        mapValue.put("lng", lng + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("uid", uid + "");
        mapValue.put("productId", productId + "");
        mapValue.put("skuLinkId", skuLinkId + "");
        mapValue.put("num", num + "");
        mapValue.put("cartids", cartids + "");
        return mapValue;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * The int setters box into Integer fields, so a field stops being sent as "null" only once its
     * setter runs or it is assigned.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSkuLinkId(int skuLinkId) {
        this.skuLinkId = skuLinkId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCartids(String cartids) {
        this.cartids = cartids;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/warehouseList.do";
    }
}
