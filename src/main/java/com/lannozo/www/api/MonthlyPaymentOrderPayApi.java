/*
 * Collects invoiceRecordData, orderMonthlySettlementId, payMethod, uid and whereInvoice, and each
 * getParamMap call sends all of them under their field names to a fixed endpoint. All five fields
 * are public, so they can be assigned directly or through the accessors.
 */
package com.lannozo.www.api;

import java.util.HashMap;
import java.util.Map;

//添加月结算单
public class MonthlyPaymentOrderPayApi implements BaseApi {
    @Override
    public Map<String, String> getParamMap() {
        Map<String, String> mapValue = new HashMap<>();
        // Nothing is skipped: an unset field is sent as the text "null", because every value, the
        // Integer ones included, is joined with an empty string.
        mapValue.put("invoiceRecordData", invoiceRecordData + "");
        mapValue.put("orderMonthlySettlementId", orderMonthlySettlementId + "");
        mapValue.put("payMethod", payMethod + "");
        mapValue.put("uid", uid + "");
        mapValue.put("whereInvoice", whereInvoice + "");
        return mapValue;
    }

    public String invoiceRecordData;
    public Integer orderMonthlySettlementId;
    public String payMethod;
    /**
     * Typed as String, unlike the numeric uid fields in the other request classes.
     */
    public String uid;
    public Integer whereInvoice;

    public String getInvoiceRecordData() {
        return invoiceRecordData;
    }

    public void setInvoiceRecordData(String invoiceRecordData) {
        this.invoiceRecordData = invoiceRecordData;
    }

    public Integer getOrderMonthlySettlementId() {
        return orderMonthlySettlementId;
    }

    /**
     * Takes an int that is boxed into the Integer field, so this setter cannot set the value back
     * to null; setWhereInvoice works the same way.
     */
    public void setOrderMonthlySettlementId(int orderMonthlySettlementId) {
        this.orderMonthlySettlementId = orderMonthlySettlementId;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getWhereInvoice() {
        return whereInvoice;
    }

    public void setWhereInvoice(int whereInvoice) {
        this.whereInvoice = whereInvoice;
    }

    @Override
    public String getUrl() {
        return "https://api.mall.example/v5.0/addMonthlySettlement.do";
    }
}
