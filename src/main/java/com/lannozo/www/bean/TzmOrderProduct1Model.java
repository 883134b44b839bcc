package com.lannozo.www.bean;

import java.util.List;

/**
 * One shop's goods of an order to submit, with their sum and freight; content is the buyer's
 * message to the shop.
 */
public class TzmOrderProduct1Model {
    public String shopId;
    public String shopName;
    public String sumPrice;
    public float espressPrice;
    public String content;
    public List<Cart> carts;

    public static class Cart {
        public String productName;
        public String productImage;
        public String price;
        public int productNumber;
        public String skuValue;
    }
}
