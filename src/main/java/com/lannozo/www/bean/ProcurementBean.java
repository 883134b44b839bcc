package com.lannozo.www.bean;

/**
 * The user's current purchaser application: status 0 under review, 1 approved, 2 rejected; content
 * is the reason given for a rejection.
 */
public class ProcurementBean {

    private int status;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
