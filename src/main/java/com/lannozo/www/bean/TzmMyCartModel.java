package com.lannozo.www.bean;

import java.util.List;

/**
 * A cart group as the server sends it (carts with the group's discount rule), and also a row of
 * the cart screen's flat list: an item (tag 1) or a group footer (tag 2).
 */
public class TzmMyCartModel {
    public List<Cart> carts;
    public int discountType;
    public String discountTextStr;
    public List<DiscountText> discountText;

    public int tag;
    public boolean isCheck;
    public int cartType;
    public int count;
    public String holeprice;

    public int cid;
    public int productId;
    public int activityId;
    public Integer skuLinkId;
    public String skuValue;
    public String name;
    public String image;
    public String price;
    public String sellingPrice;
    public String discount;
    public int number;
    public int status;
    public int isActive;
    public int type;
    public int receivingType;

    public static class Cart {
        public int cid;
        public int productId;
        public int activityId;
        public Integer skuLinkId;
        public String skuValue;
        public String name;
        public String image;
        public String price;
        public String sellingPrice;
        public String discount;
        public int number;
        public int status;
        public int isActive;
        public int type;
        public int receivingType;
    }

    public static class DiscountText {
        public String om;
        public String m;
    }
}
