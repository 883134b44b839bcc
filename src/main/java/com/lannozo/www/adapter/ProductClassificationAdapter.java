/*
 * Fills a grid with the sub-types of one product type, each cell a name and a picture, and opens
 * ProductListActivity for a tapped sub-type. The mode comes from the hosting context: a
 * PurchaseActivity host adds the purchase type extra, and any other host sends no type. The
 * caller's list is read live and must be non-null.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.activity.ProductListActivity;
import com.lannozo.www.activity.PurchaseActivity;
import com.lannozo.www.bean.TzmProductTypeModel;

import java.util.ArrayList;

/**
 * Grid of the sub-types of one product type; a tap opens their product list (the procurement
 * mall's when shown in PurchaseActivity).
 */
public class ProductClassificationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TzmProductTypeModel.Type> list;
    /**
     * Made once from the context in the constructor and reused for every cell.
     */
    private LayoutInflater layoutInflater;

    public ProductClassificationAdapter(Context context, ArrayList<TzmProductTypeModel.Type> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_classification_item, null);
        }
        final TzmProductTypeModel.Type type = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(type.name);
        // Loads the image string even when it is empty; the error drawable covers a failed load.
        Glide.with(context).load(type.image).error(R.mipmap.loding_defult).into((ImageView) convertView.findViewById(R.id.iv_type));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen gets the sub-type id as "subTypeId" and its name as "title".
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("subTypeId", type.id);
                intent.putExtra("title", type.name);
                // The check uses the context given to the constructor, so an adapter built with
                // any other context, such as the application's, never adds the purchase extra.
                if (context instanceof PurchaseActivity) {
                    intent.putExtra("type", "purchase");
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
