package com.lannozo.www.bean;

/**
 * One step of an order's delivery record: when it happened and what happened.
 */
public class OrderExpressModel {

    public String time;
    public String context;
}
