/*
 * Binds the recently viewed products into grid cells of name, price and picture, and passes a
 * tapped cell's model and position to an optional listener. Views are recycled through
 * convertView, so every bind rewrites every field, including the picture and the click handler.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.UserFootByProductModel;

import java.util.List;

/**
 * The products the user viewed lately, on the home page.
 */
public class FootProductAdapter extends BaseAdapter {
    private Context c;
    private List<UserFootByProductModel> list;
    private OnItemClicked mOnItemClicked;

    public interface OnItemClicked {
        void onItemClicked(UserFootByProductModel model, int position);
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        mOnItemClicked = onItemClicked;
    }

    public FootProductAdapter(Context c, List<UserFootByProductModel> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives; getItem
        // and getView still need a real list.
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.label_product_item, parent, false);
        }
        final UserFootByProductModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥ " + model.price);
        ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
        // With an image URL, Glide loads it and shows the placeholder mipmap if the load fails;
        // with none, clearing the view cancels any pending load and drops the picture a recycled
        // cell still showed.
        if (!TextUtils.isEmpty(model.image)) {
            Glide.with(c).load(model.image).error(R.mipmap.loding_defult).into(iv_picture);
        } else {
            Glide.clear(iv_picture);
        }
        // Captures this bind's model and position; while the listener is null, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClicked != null) {
                    mOnItemClicked.onItemClicked(model, position);
                }
            }
        });
        return convertView;
    }
}
