package com.lannozo.www.bean;

/**
 * An item of an order that can be reviewed; id is the order item that a review is sent for.
 */
public class CommentCenterModel {

    private String id;
    private String productName;
    private String productImage;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }
}
