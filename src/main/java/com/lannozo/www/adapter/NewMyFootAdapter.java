/*
 * Shows the footprint entries in a list, each row a name, a yuan-marked price, the viewing time
 * and a picture taken from the model. Rows have no click handling; views are reused through
 * convertView, and every field is rewritten on each bind.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.NewMyFootModel;

import java.util.ArrayList;

/**
 * Rows of the footprint list: picture, name, price and when the product was viewed.
 */
public class NewMyFootAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewMyFootModel> list;

    public NewMyFootAdapter(Context context, ArrayList<NewMyFootModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it belongs to the caller and is read live.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.myfoot_item, parent, false);
        }
        NewMyFootModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_foot_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.tv_foot_price)).setText("¥ " + model.price);
        ((TextView) convertView.findViewById(R.id.tv_foot_time)).setText(model.time);
        // Unlike the home-page grids, there is no empty-URL branch and no error drawable: the load
        // starts with whatever image holds.
        Glide.with(context).load(model.image).into((ImageView) convertView.findViewById(R.id.iv_foot_picture));
        return convertView;
    }
}
