/*
 * Shows product type names in a RecyclerView, one row each, and colors each name by its model's
 * isClick flag. Every row except the first forwards taps on its text to the listener set through
 * setOnItemClickListener, passing the view and the row position. The first row's text gets no
 * click listener. The caller's list is kept by reference and read on each bind.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.TzmProductTypeModel;

import java.util.ArrayList;

public class RVProductTypeAdapter extends RecyclerView.Adapter<RVProductTypeAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TzmProductTypeModel> list;
    private LayoutInflater layoutInflater;

    public RVProductTypeAdapter(Context context, ArrayList<TzmProductTypeModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 创建ViewHolder
     */

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so RecyclerView assigns default layout parameters instead of
        // those on the XML root.
        View view = layoutInflater.inflate(R.layout.home_product_scroll_item, null);
        return new MyViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     */

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TzmProductTypeModel model = list.get(position);
        holder.tv.setText(model.name);
        // Clearing the listener matters because holders are recycled: a holder that earlier showed
        // a later row would otherwise keep that row's listener and position.
        if (position == 0) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
            holder.tv.setOnClickListener(null);
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }

        // Runs after the position check and sets the color again, so a first row whose isClick is
        // false ends up black, while its click listener stays cleared.
        if (model.isClick) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
        }

    }

    @Override
    public int getItemCount() {
        // A change to the list shows only after the caller notifies the adapter.
        return list.size();

    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_productItem);
        }
    }


    //////////////////////////////////////// 设置RecyclerView的点击事件 /////////////////////////////////////////////


    RVProductTypeAdapter.onItemRVClickListener itemClickListener;

    // 自定义的点击事件接口
    public interface onItemRVClickListener {
        void onItemClick(View view, int position);
    }

    // 点击事件开放给外部的setter方法
    public void setOnItemClickListener(RVProductTypeAdapter.onItemRVClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
