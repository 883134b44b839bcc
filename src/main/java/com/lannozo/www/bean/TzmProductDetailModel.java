package com.lannozo.www.bean;

/**
 * A product's detail; the focus image list uses the same class with only image filled.
 */
public class TzmProductDetailModel {
    public String isSelf;
    public String name;
    public int isPurchaser;
    public String sellingPrice;
    public String ladderPrice;
    public int priceLabelType;
    public int skuFlag;
    public String videoUrl;
    public String videoImg;
    public String image;
}
