/*
 * Immutable pair of a changed flag and a position, set once in the constructor and read back
 * through two getters.
 */
package com.lannozo.www.even;

/***
 * 添加和减少商品更新购物车
 */

public class CartChangeEven {
    private Boolean isChange; // 是否更改
    private int index; // 位置

    public CartChangeEven(Boolean isChange, int index){
        this.isChange = isChange;
        this.index = index;
    }

    public Boolean getIsChange() {
        return isChange;
    }

    public int getIndex() {
        return index;
    }
}
