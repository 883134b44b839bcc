package com.lannozo.www.bean;

/**
 * The user's current membership application: status 0 under review, 1 approved, 2 rejected.
 */
public class VipBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
