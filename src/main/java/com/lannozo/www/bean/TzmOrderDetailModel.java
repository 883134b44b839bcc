package com.lannozo.www.bean;

import java.util.List;

/**
 * An order to pay: its goods, total, freight and discount.
 */
public class TzmOrderDetailModel {
    public String orderNumber;
    public List<Product> product;
    public String orderPrice;
    public float espressPrice;
    public String usedPrice;

    public static class Product {
        public int productNumber;
        public String price;
    }
}
