package com.lannozo.www.bean;

/**
 * The editable profile: avatar, nickname and sex (0 not chosen, 1 male, 2 female).
 */
public class GetProfileBean {

    public String image;
    public String name;
    public int sex;
}
