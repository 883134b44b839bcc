package com.lannozo.www.bean;

import java.util.ArrayList;

/**
 * A product type of productType.do with its sub-types; isClick marks the chosen tab.
 */
public class TzmProductTypeModel {
    public String pid;
    public String name;
    public boolean isClick;
    public ArrayList<Type> type = new ArrayList<Type>();

    /** A sub-type. */
    public static class Type {
        public int id;
        public String name;
        public String image;
    }
}
