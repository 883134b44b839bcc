package com.lannozo.www.bean;

import java.io.Serializable;

/**
 * A coupon the user holds: m off an order of at least om; couponNo names it when ordering.
 */
public class UserCouponListModel implements Serializable {
    public String couponNo;
    public String m;
    public String om;
    public String name;
    public String validEtime;
}
