package com.lannozo.www.bean;

/**
 * The signed-in user as the login answer gives it.
 */
public class UserModel {

    public Integer uid;

    public String name;

    public String phone;

    /** The avatar's URL. */
    public String logo;

    public int type;

    /** "1" when the user may pay by monthly settlement. */
    public String isMonthly;
}
