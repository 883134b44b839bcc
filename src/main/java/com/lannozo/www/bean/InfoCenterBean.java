package com.lannozo.www.bean;

import java.io.Serializable;

/**
 * The mine page's profile: name, avatar, the counts of orders in each state, and whether the user
 * is a purchaser (0 not).
 */
public class InfoCenterBean implements Serializable {

    public String name;
    public String image;
    public String waitPay;
    public String waitDeliver;
    public String waitReceipt;
    public String waitComment;
    public String waitReceive;
    public int isPurchaser;
}
