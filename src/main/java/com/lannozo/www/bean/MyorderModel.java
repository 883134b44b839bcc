package com.lannozo.www.bean;

import java.util.List;

/**
 * One of the user's orders in the order list: orderStatus 1 to pay, 2 to ship, 3 to receive,
 * 4 completed; refundStatus 0 none, 1 refunding, 2 refunded; carts are its items.
 */
public class MyorderModel {

    public int id;
    public String orderNumber;
    public int orderStatus;
    public String orderPrice;
    public int refundStatus;
    public List<Cart> carts;

    public static class Cart {
        public String productName;
        public String productImage;
        public String price;
        public int productNumber;
        public String skuValue;
    }
}
