package com.lannozo.www.bean;

/**
 * A product label of labelBucketList.do; isClick marks the chosen tab.
 */
public class LabelBucketListModel {
    public int id;
    public String name;
    public boolean isClick;
}
