package com.lannozo.www.bean;

/**
 * A product in the lists of product.do.
 */
public class ProductModel {
    public int id;
    public String name;
    public String image;
    public String price;
    /** "1" for a product that the shop sells itself. */
    public String selfSupport;
    /** The sale event the product is sold in; empty when none. */
    public String activityId;
}
