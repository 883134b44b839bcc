package com.lannozo.www.bean;

/**
 * A favourite product; status 2 means its sale event has ended.
 */
public class CollectModel {
    public int favoriteId;
    public int activityId;
    public String favName;
    public String favPrice;
    public String favImage;
    public int status;
}
