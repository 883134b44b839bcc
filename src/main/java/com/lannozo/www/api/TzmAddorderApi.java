/*
 * Gathers the checkout choices of one order and turns them into eleven form fields posted to
 * addOrder.do. Fields are public and have setters, so callers may fill them either way before
 * handing the object to ApiClient.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an order of the cart lines cids (consigneeType 1 delivery to addressId, 2 pickup at the
 * warehouse) and answers its payment parameters.
 */
public class TzmAddorderApi implements BaseApi {

    public Integer uid;
    public Long addressId;
    public String cids;
    public String messages;
    public Integer consigneeType;
    public Integer payMethod;
    public Integer wallet;
    public String couponNo;
    public String warehouseAddress;
    public String warehouseId;
    public String warehouseName;

    @Override
    public Map<String, String> getParamMap() {
        // All eleven fields are sent on every call, whichever consigneeType applies, and unset
        // ones go as the text "null". For example, a pickup order with no address sends
        // addressId=null, and a delivery order with no warehouse sends warehouseId=null,
        // warehouseName=null and warehouseAddress=null.
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("uid", uid + "");
        mapValue.put("addressId", addressId + "");
        mapValue.put("cids", cids + "");
        // messages is sent as one string, exactly as the caller built it. No encoding happens here
        // beyond the form encoding OkHttp's FormBody applies.
        mapValue.put("messages", messages + "");
        mapValue.put("consigneeType", consigneeType + "");
        mapValue.put("payMethod", payMethod + "");
        mapValue.put("wallet", wallet + "");
        mapValue.put("couponNo", couponNo + "");
        mapValue.put("warehouseAddress", warehouseAddress + "");
        mapValue.put("warehouseId", warehouseId + "");
        mapValue.put("warehouseName", warehouseName + "");
        return mapValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * addressId is a Long, unlike the int-backed fields, and may be set to null.
     */
    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setConsigneeType(int consigneeType) {
        this.consigneeType = consigneeType;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public void setWarehouseAddress(String warehouseAddress) {
        this.warehouseAddress = warehouseAddress;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/addOrder.do";
    }
}
