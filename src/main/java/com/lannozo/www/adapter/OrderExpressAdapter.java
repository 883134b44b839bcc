/*
 * Lists the delivery-tracking steps of one order, each row showing the step text and its time, in
 * the order the caller's list holds them. Rows are not clickable.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.OrderExpressModel;

import java.util.List;

/**
 * The steps of an order's delivery record, each with its time.
 */
public class OrderExpressAdapter extends BaseAdapter {

    private Context context;
    private List<OrderExpressModel> list;

    public OrderExpressAdapter(Context context, List<OrderExpressModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; an empty one shows no rows.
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
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the row view when the list supplies one and rewrites both text fields, so no
        // stale step remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_express_item, parent, false);
        }
        OrderExpressModel step = list.get(position);
        ((TextView) view.findViewById(R.id.tv_express_context)).setText(step.context);
        ((TextView) view.findViewById(R.id.tv_express_time)).setText(step.time);
        return view;
    }
}
