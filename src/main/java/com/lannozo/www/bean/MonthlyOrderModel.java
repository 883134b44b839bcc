/*
 * Public fields of one order in a monthly settlement. The prices are strings except
 * totalPaymentAmount, a Double that can be null, and carts lists each item.
 */
package com.lannozo.www.bean;

import java.util.ArrayList;

/**
 * An order of a monthly settlement.
 */
public class MonthlyOrderModel {
    public String orderNumber;
    public String orderPrice;
    public String espressPrice;
    public Double totalPaymentAmount;
    public ArrayList<Cart> carts;

    public static class Cart {
        public String productImage;
        public String productName;
        public String price;
        public int productNumber;
    }
}
