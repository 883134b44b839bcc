package com.lannozo.www.bean;

/**
 * A monthly settlement to pay: its month, number of orders and total.
 */
public class MonthlyOrderConfirmModel {
    public String settlementMonth;
    public int orderIdsNumber;
    public double totalAmount;
}
