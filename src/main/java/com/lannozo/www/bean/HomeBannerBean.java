package com.lannozo.www.bean;

/**
 * One banner of the home page (focus.do): the picture that the banner shows.
 */
public class HomeBannerBean {
    public String image;
}
