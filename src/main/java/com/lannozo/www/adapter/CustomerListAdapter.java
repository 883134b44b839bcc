/*
 * Feeds a list view from the caller's list of customer service entries, drawing each row's name
 * and phone and forwarding row taps to an optional OnItemClicked listener. The list is read live
 * on every call, so the caller changes it and then notifies the adapter.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.CustomerModel;

import java.util.List;

/**
 * The customer service lines; tapping one hands it to the listener.
 */
public class CustomerListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; it must be non-null because getCount calls size directly.
     */
    private List<CustomerModel> list;
    private LayoutInflater layoutInflater;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClicked onItemClicked;

    public CustomerListAdapter(Context context, List<CustomerModel> list) {
        this.list = list;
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
        if (view == null) {
            view = layoutInflater.inflate(R.layout.customer_list_item, parent, false);
        }
        final CustomerModel model = list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(model.phone);
        // The listener is set again on each bind so that a recycled row reports the model and
        // position it now shows, not those of its earlier row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicked != null) {
                    onItemClicked.onItemClicked(model, position);
                }
            }
        });
        return view;
    }

    public interface OnItemClicked {
        void onItemClicked(CustomerModel model, int position);
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }
}
