package com.lannozo.www.bean;

/**
 * A customer service line.
 */
public class CustomerModel {

    public String name;
    public String phone;
}
