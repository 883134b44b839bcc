/*
 * Lists products in a ListView, each row showing a product name, a product image and a tap target
 * for adding a comment. getView reuses a recycled row's ViewHolder when one is offered and fills
 * it from the CommentCenterModel at that position. It also sets a new click listener on the
 * add-comment view on every bind. A tap hands the product's id and image URL to the listener
 * registered through setOnItemClickListener.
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
import com.lannozo.www.bean.CommentCenterModel;

import java.util.ArrayList;

/**
 * @ClassName: CommentProductAdapter
 */
public class CommentProductAdapter extends BaseAdapter {

    private String TAG = CommentProductAdapter.class.getSimpleName();
    private ArrayList<CommentCenterModel> list;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;

    public CommentProductAdapter(Context context, ArrayList<CommentCenterModel> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.comment_product_item, null);
            holder = new ViewHolder();
            holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            holder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
            holder.iv_add_comment = (ImageView) view.findViewById(R.id.iv_add_comment);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener built below captures this row's product; because the
        // listener is replaced on each bind, a recycled row reports the product it now shows.
        final CommentCenterModel info = list.get(position);

        holder.tv_product_name.setText(list.get(position).getProductName());
        Glide.with(context).load(info.getProductImage()).into(holder.iv_product_img);
        holder.iv_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so taps before
                // setOnItemClickListener is called do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, info.getId(), info.getProductImage());
                }
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView tv_product_name;
        ImageView iv_product_img;
        ImageView iv_add_comment;
    }

    public interface OnItemClickListener {
        /**
         * productId and productImg come straight from the tapped row's getId and getProductImage.
         */
        void onItemClick(View view, String productId, String productImg);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
