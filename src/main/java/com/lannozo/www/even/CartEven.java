/*
 * Bundles a type code, a list of cart models and a changed position into one value with no
 * setters. The constructor takes position first, unlike the field order, and type is an Integer,
 * so it may hold null.
 */
package com.lannozo.www.even;

import com.lannozo.www.bean.TzmMyCartModel;

import java.util.List;

public class CartEven {
   private Integer type;
   private List<TzmMyCartModel> list;
   private int position; // 更改的位置

    public CartEven(int position, Integer type, List<TzmMyCartModel> list){
        this.type = type;
        this.list = list;
        this.position = position;
    }

    public Integer getType() {
        return type;
    }

    public List<TzmMyCartModel> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }
}
