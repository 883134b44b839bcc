package com.lannozo.www.bean;

import java.util.List;

/**
 * The goods of an order to submit, one entry per shop.
 */
public class TzmOrderProductModel {
    public List<TzmOrderProduct1Model> result;
}
