/*
 * Draws each colour option of the sku popup as a plain centred TextView built in code, with no
 * layout file. Whether an option looks chosen depends only on its status field, so to move the
 * highlight the caller changes status and refreshes the adapter.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.ProductSkuListModel;

import java.util.List;

/**
 * The colour options of a product's sku popup; the chosen one (status 1) is highlighted.
 */
public class ProductSKUAColordapter extends BaseAdapter {
    Context context;
    List<ProductSkuListModel.SkuValue> list;

    public ProductSKUAColordapter(Context context, List<ProductSkuListModel.SkuValue> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to TextView, which holds because this adapter only ever
        // returns TextViews.
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setGravity(Gravity.CENTER);
        // Padding values are in pixels.
        tv.setPadding(15, 5, 15, 5);
        ProductSkuListModel.SkuValue value = list.get(position);
        tv.setText(value.optionValue);
        // Status 1 gives the accent text colour on a solid background; any other value gives black
        // text on an outlined one.
        boolean chosen = value.status == 1;
        tv.setTextColor(Color.parseColor(chosen ? "#f85981" : "#000000"));
        tv.setBackgroundResource(chosen ? R.drawable.pink_solid_corner : R.drawable.pink_stroke_corner);
        return tv;
    }
}
