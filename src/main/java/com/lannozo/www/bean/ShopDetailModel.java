package com.lannozo.www.bean;

import java.util.ArrayList;

/**
 * A sale event (shopDetail.do): its id, banner image and a page of its products.
 */
public class ShopDetailModel {
    public String id;
    public String banner;
    public ArrayList<Product> productList = new ArrayList<Product>();

    /** A product of the event. */
    public static class Product {
        public int productId;
        public int activityId;
        public String productName;
        public String image;
        public String sellPrice;
        /** "1" for a product that the shop sells itself. */
        public String selfSupport;
    }
}
