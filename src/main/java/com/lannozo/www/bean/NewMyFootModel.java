package com.lannozo.www.bean;

/**
 * A product the user has viewed.
 */
public class NewMyFootModel {
    public int productId;
    public String name;
    public String image;
    public String price;
    public String time;
}
