package com.lannozo.www.bean;

/**
 * One colour and format combination of a product with its price and status; also a row of the
 * local sku table.
 */
public class ProductSkuLinkModel {
    public Integer id;
    public String price;
    public int status;
    public String skuFormatId;
    public String skuColorId;
    public Integer pid;
}
