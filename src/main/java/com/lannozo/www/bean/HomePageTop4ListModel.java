package com.lannozo.www.bean;

/**
 * A promotion tile of homePageTop4List.do: type "1" sub-type list, "2" type list, "3" product,
 * "4" sale event; typeId is the id of that target.
 */
public class HomePageTop4ListModel {
    public String image;
    public String type;
    public String typeId;
    public String title;
}
