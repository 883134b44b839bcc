package com.lannozo.www.bean;

import java.util.List;

/**
 * One sku dimension of a product (colour first, format second) with its options.
 */
public class ProductSkuListModel {
    public List<SkuValue> skuValue;

    public static class SkuValue {
        public Integer optionId;
        public String optionValue;
        public int status;
        public boolean isclckabel;
    }
}
