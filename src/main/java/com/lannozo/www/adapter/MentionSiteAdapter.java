/*
 * Shows pickup orders in a RecyclerView, one item_mention_order card per MentionSiteBean, and each
 * card holds a nested RecyclerView of the order's carts. onBindViewHolder formats the order
 * number, contact, phone and goods count through string resources, maps the order status code to a
 * label, and then builds a new CommonAdapter for the cart rows. Items live in an internal list
 * that updateData replaces and appendData extends, and both refresh the whole data set.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.base.BaseViewHolder;
import com.lannozo.www.bean.MentionSiteBean;

import java.util.ArrayList;
import java.util.List;

public class MentionSiteAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    /**
     * The adapter's own copy of the items: the constructor and appendData add into it, so later
     * changes to the caller's list are not seen. The data passed to the constructor must not be
     * null.
     */
    private List<MentionSiteBean> mData = new ArrayList<>();

    public MentionSiteAdapter(Context mContext, List<MentionSiteBean> data) {
        this.mContext = mContext;
        mData.addAll(data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.createViewHolder(mContext, parent, R.layout.item_mention_order);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each value is joined to an empty string before formatting, so a null field shows as the
        // text null and does not throw.
        holder.setText(R.id.tv_order_num, mContext.getString(R.string.str_order_num, "" + mData.get(position).getOrderNumber()));
        holder.setText(R.id.tv_puck_up_man, mContext.getString(R.string.str_pick_up_man, "" + mData.get(position).getContact()));
        holder.setText(R.id.tv_puck_up_num, mContext.getString(R.string.str_pick_up_num, "" + mData.get(position).getPhone()));
        holder.setText(R.id.tv_goods_num, mContext.getString(R.string.str_goods_num, "" + mData.get(position).getNum()));
        // getOrderStatus must not return null here. Codes 4 and 5 share one label, and any other
        // code clears the status text so that a recycled card shows nothing stale.
        if (mData.get(position).getOrderStatus().equals("2")) {
            holder.setText(R.id.tv_order_status, "待提货");
        } else if (mData.get(position).getOrderStatus().equals("4")) {
            holder.setText(R.id.tv_order_status, "已提货");
        } else if (mData.get(position).getOrderStatus().equals("5")) {
            holder.setText(R.id.tv_order_status, "已提货");
        } else {
            holder.setText(R.id.tv_order_status,"");
        }
        RecyclerView details = (RecyclerView) holder.getView(R.id.rcy_details);

        // A fresh nested adapter is built on every bind from this order's carts, and it replaces
        // whatever adapter the recycled card held.
        CommonAdapter<MentionSiteBean.CartsBean> adapter = new CommonAdapter<MentionSiteBean.CartsBean>(mContext,R.layout.item_pickup_goods,mData.get(position).getCarts()) {

            @Override
            public void convert(BaseViewHolder holder, MentionSiteBean.CartsBean o, int position) {
                holder.setText(R.id.tv_goods_tag, o.getProductName());
                Glide.with(mContext).load(o.getProductImage()).into((ImageView) holder.getView(R.id.iv_goods_bg));
                holder.setText(R.id.tv_goods_num, "x" + o.getProductNumber());
                holder.setText(R.id.tv_guige, "" + o.getSkuValue());
            }


            // Returning the position gives each cart row its own view type, so a row view is
            // reused only at the same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        details.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void updateData(List list) {
        mData.clear();
        appendData(list);
    }

    /**
     * A non-empty list is added and the view is refreshed; an empty list only refreshes, which
     * lets updateData with an empty list show the cleared items. A null list does nothing, so
     * updateData(null) clears the items without a refresh.
     */
    public void appendData(List list) {
        if (list!=null&&!list.isEmpty()) {
            mData.addAll(list);
            this.notifyDataSetChanged();
        }
        if (list!=null&&list.isEmpty()) {
            this.getItemCount();
            this.notifyDataSetChanged();
        }


    }

    /**
     * Each order position is its own view type, so a card holder is reused only for that same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
