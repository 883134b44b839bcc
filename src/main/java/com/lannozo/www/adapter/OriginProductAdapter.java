package com.lannozo.www.adapter;

import android.content.Context;

import com.lannozo.www.bean.ProductModel;

import java.util.List;

/**
 * A product grid of the home page (origin, hot sellers, good and cheap, market), shown as the
 * new-user grid is.
 */
public class OriginProductAdapter extends NewUserProductAdapter {

    public OriginProductAdapter(Context c, List<ProductModel> list) {
        super(c, list);
    }
}
