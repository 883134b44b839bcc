/*
 * Shows coupons as ListView rows with an amount, a name, a description and a validity line, and
 * reports taps on a row by its position. getView reuses the ViewHolder of a recycled row, or
 * inflates a new row, and rebinds every field from the CouponModel at that position.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.CouponModel;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    private List<CouponModel> list;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;

    public CouponListAdapter(Context context, List<CouponModel> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.coupon_list_item, null);
            holder = new ViewHolder();
            holder.tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            holder.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
            holder.tv_coupon_info = (TextView) view.findViewById(R.id.tv_coupon_info);
            holder.tv_coupon_date = (TextView) view.findViewById(R.id.tv_coupon_date);
            holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CouponModel info = list.get(position);

        // String.valueOf shows the text "null" if m is null, since it maps a null reference to
        // that string.
        holder.tv_coupon_price.setText(String.valueOf(info.m));
        holder.tv_coupon_name.setText(info.name);
        // typeName is a template: every "m" is replaced with om, then every "n" with m. For a
        // template "m-n" with om "100" and m "20", the result is "100-20". Because the "n" pass
        // runs second, an "n" inside om's text is replaced too, and both letters are replaced
        // wherever they appear in the template.
        String typeName = info.typeName;
        typeName = typeName.replace("m", info.om);
        typeName = typeName.replace("n", info.m);
        holder.tv_coupon_info.setText(typeName);
        // The validity end time is shown followed by a fixed suffix.
        holder.tv_coupon_date.setText(info.validEtime + "前可领取");
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is getView's final parameter, so each bind installs a listener that
                // reports the row's current position.
                itemClickListener.onItemClick(position);
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView tv_coupon_price;
        TextView tv_coupon_name;
        TextView tv_coupon_info;
        TextView tv_coupon_date;
        RelativeLayout rl_main;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
