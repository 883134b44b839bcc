/*
 * One picture among a product's detail images, given only by its url.
 */
package com.lannozo.www.bean;

public class ProductDetailImageModel {
    public String url;
}
