/*
 * Builds the query of the product list request: the setters fill the filter, sort, page and user
 * fields, and getParamMap turns each field into text, so all eleven keys are always sent. String
 * concatenation turns an unset Integer or String into "null", while the int fields sorting, pageNo
 * and uid go out as "0" unless set.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The product list (product.do): filters, sorting (4 new, 1/11 sales, 2/22 price, 6/66 popularity),
 * page and user. An unset filter is sent as "null", which the server reads as none.
 */
public class TzmProductApi implements BaseApi {

    private Integer subTypeId;
    private Integer typeId;
    private Integer brandid;
    private Integer display;
    private Integer labelId;
    private int sorting;
    private String mallType;
    private String keys;
    private Integer productAreaType;
    private int pageNo;
    private int uid;

    @Override
    public Map<String, String> getParamMap() {
        // A new map is built on each call from the fields as they are at that moment, so later
        // setter calls do not change a map already returned.
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("subTypeId", subTypeId + "");
        mapValue.put("typeId", typeId + "");
        mapValue.put("brandid", brandid + "");
        mapValue.put("display", display + "");
        mapValue.put("labelId", labelId + "");
        // sorting is an int and can never be "null"; if setSorting is never called, the server
        // receives "0", which is not one of the listed sort codes.
        mapValue.put("sorting", sorting + "");
        mapValue.put("mallType", mallType + "");
        mapValue.put("keys", keys + "");
        mapValue.put("productAreaType", productAreaType + "");
        mapValue.put("pageNo", pageNo + "");
        mapValue.put("uid", uid + "");
        return mapValue;
    }

    public void setSubTypeId(Integer subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setBrandid(Integer brandid) {
        this.brandid = brandid;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public void setMallType(String mallType) {
        this.mallType = mallType;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setProductAreaType(Integer productAreaType) {
        this.productAreaType = productAreaType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String getUrl() {
        // The host here is one of those BaseApplication's client rewrites, so the request goes to
        // the server named by R.string.server_url.
        return "https://api.mall.example/v5.0/product.do";
    }
}
