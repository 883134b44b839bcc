package com.lannozo.www.bean;

/**
 * A coupon that can be claimed: m is its value, om the order amount it needs, typeName the text
 * in which "m" and "n" stand for those two.
 */
public class CouponModel {

    public Integer couponId;
    public String m;
    public String om;
    public String name;
    public String typeName;
    public String validEtime;
}
