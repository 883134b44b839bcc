package com.lannozo.www.bean;

/**
 * A product area of findAllProductAreaType.do.
 */
public class ProductAreaTypeModel {
    public int id;
    public String name;
    public String image;
}
