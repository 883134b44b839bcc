/*
 * Shows a list of favourited products as list rows, one row per CollectModel in the list given to
 * the constructor. getView reuses recycled rows by keeping their looked-up child views in a
 * ViewHolder stored as the row's tag. It then fills in the name, price and picture (loaded by
 * Glide) and shows the tag layout only for items whose status is 2.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.CollectModel;
import com.lannozo.www.widget.PercentRelativeLayout;

import java.util.List;

/**
 * 收藏商品适配器
 */

public class CollectPorductAdapter extends BaseAdapter {

    private String TAG = "CollectPorductAdapter";

    private Context context;
    /**
     * The constructor stores the caller's list reference, so the row count and contents follow
     * that list.
     */
    private List<CollectModel> list;
    private LayoutInflater layoutInflater;

    public CollectPorductAdapter(Context context, List<CollectModel> list) {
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
        // The id is just the row position, so it is not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Findings are done only for newly inflated rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.collect_productitem, null);
            holder = new ViewHolder();
            holder.iv_picture = (ImageView) convertView.findViewById(R.id.pr_iv_picture);
            holder.tv_name = (TextView) convertView.findViewById(R.id.pr_tv_name);
            holder.tv_yincan = (TextView) convertView.findViewById(R.id.pr_tv_yincan);
            holder.tv_price = (TextView) convertView.findViewById(R.id.pr_tv_price);
            holder.c_product = (RelativeLayout) convertView.findViewById(R.id.pr_c_product);

            holder.pr_layout_tag = (PercentRelativeLayout) convertView.findViewById(R.id.pr_layout_tag);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectModel collectModel = list.get(position);
        holder.tv_name.setText(collectModel.favName);
        // For example, favPrice 99 is shown as "¥ 99".
        holder.tv_price.setText("¥ " + collectModel.favPrice);
        Glide.with(context).load(collectModel.favImage).into(holder.iv_picture);

        // 状态为2时显示标签
        try {
            if (collectModel.status == 2) {
                holder.pr_layout_tag.setVisibility(View.VISIBLE);
            } else {
                holder.pr_layout_tag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_picture;
        TextView tv_name, tv_yincan, tv_price;
        RelativeLayout c_product;
        PercentRelativeLayout pr_layout_tag;

    }
}
