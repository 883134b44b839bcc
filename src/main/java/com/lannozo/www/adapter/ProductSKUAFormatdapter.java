/*
 * Shows the format options of the sku popup and decides which of them can be picked for the chosen
 * colour. Every option starts pickable. setSkuColorId then looks up, in the local xUtils database,
 * the sku link row for each format with that colour and product, and keeps only formats whose row
 * has status 1. The pickable flag and any reset status are written on the shared SkuValue objects,
 * and the adapter redraws only after it is notified.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lannozo.www.R;
import com.lannozo.www.bean.ProductSkuLinkModel;
import com.lannozo.www.bean.ProductSkuListModel;

import java.util.List;

/**
 * The format options of a product's sku popup. Once a colour is set, a format can be chosen
 * (isclckabel) only if the stored sku link for that colour, format and product is on sale
 * (status 1); the others are greyed out and struck through.
 */
public class ProductSKUAFormatdapter extends BaseAdapter {
    Context context;
    List<ProductSkuListModel.SkuValue> list;
    Integer pid;
    Integer skuColorId;

    public ProductSKUAFormatdapter(Context context, List<ProductSkuListModel.SkuValue> list, Integer pid, Handler handler) {
        this.context = context;
        this.list = list;
        this.pid = pid;
        for (ProductSkuListModel.SkuValue value : list) {
            // Marks every format pickable, so none is greyed out before a colour is set.
            value.isclckabel = true;
        }
    }

    public void setSkuColorId(Integer skuColorId) {
        this.skuColorId = skuColorId;
        DbUtils dbUtils = DbUtils.create(context.getApplicationContext());
        for (ProductSkuListModel.SkuValue value : list) {
            try {
                // Runs one query per format, for a row whose skuFormatId matches the option id,
                // whose skuColorId is the given colour and whose pid is this product.
                ProductSkuLinkModel link = dbUtils.findFirst(Selector.from(ProductSkuLinkModel.class).where("skuFormatId", "=", value.optionId).and("skuColorId", "=", skuColorId).and("pid", "=", pid));
                // No matching row, or a row with any status other than 1, makes the format
                // unpickable.
                value.isclckabel = link != null && link.status == 1;
            } catch (Exception e) {
                // A failed query is treated the same as a missing link.
                value.isclckabel = false;
            }
            if (!value.isclckabel) {
                // An unpickable format cannot stay chosen, so its status is reset to 0; e.g. a
                // chosen format that has no link for the new colour is deselected.
                value.status = 0;
            }
        }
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
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(15, 5, 15, 5);
        ProductSkuListModel.SkuValue value = list.get(position);
        tv.setText(value.optionValue);
        // An unpickable option gets grey text, a strike-through and the outlined background.
        if (!value.isclckabel) {
            tv.setTextColor(Color.parseColor("#d2d2cb"));
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv.setBackgroundResource(R.drawable.pink_stroke_corner);
        } else {
            boolean chosen = value.status == 1;
            // Clears the strike-through that a reused view may still carry from an unpickable
            // option it showed before.
            tv.getPaint().setFlags(0);
            tv.setTextColor(Color.parseColor(chosen ? "#f85981" : "#000000"));
            tv.setBackgroundResource(chosen ? R.drawable.pink_solid_corner : R.drawable.pink_stroke_corner);
        }
        return tv;
    }
}
