package com.lannozo.www.bean;

/**
 * A product that the user viewed lately (getUserFootByProduct.do).
 */
public class UserFootByProductModel {
    public int productId;
    public String name;
    public String image;
    public String price;
}
