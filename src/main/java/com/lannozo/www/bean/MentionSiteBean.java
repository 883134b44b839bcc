/*
 * Describes one pickup order: its number, its status as text, the contact and phone, num, and the
 * goods in carts. Each CartsBean gives a product's name, image, quantity and chosen sku text.
 */
package com.lannozo.www.bean;

import java.util.List;

/**
 * A pickup order: orderStatus "2" awaiting pickup, "4" or "5" picked up; carts are its goods.
 */
public class MentionSiteBean {

    private String orderNumber;
    /**
     * The status is held as a String, not an int, so checks against "2", "4" or "5" need equals.
     */
    private String orderStatus;
    private String contact;
    private String phone;
    private int num;
    private List<CartsBean> carts;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public int getNum() {
        return num;
    }

    public List<CartsBean> getCarts() {
        return carts;
    }

    public static class CartsBean {
        private String productName;
        private String productImage;
        /**
         * The count of this product in the order, as an int, unlike the string fields around it.
         */
        private int productNumber;
        private String skuValue;

        public String getProductName() {
            return productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public int getProductNumber() {
            return productNumber;
        }

        public String getSkuValue() {
            return skuValue;
        }
    }
}
