/*
 * Binds the products of the chosen label into a RecyclerView grid; each holder shows a picture, a
 * name, a price and, for self-supported products, a tag. Each MyViewHolder looks up its views
 * once, and onBindViewHolder rewrites every one of them, because holders are reused across
 * positions. Taps report only the clicked view and its position to an optional
 * onItemRVClickListener, so any product lookup goes by position.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.ProductModel;

import java.util.List;

/**
 * The paged product grid under the product-label tabs of the home page.
 */
public class ProductLabelProductAdapter extends RecyclerView.Adapter<ProductLabelProductAdapter.MyViewHolder> {
    /**
     * Package-private, unlike the other fields; while it is null, taps are ignored.
     */
    onItemRVClickListener itemClickListener;

    private List<ProductModel> list;
    private Context c;

    public interface onItemRVClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemRVClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ProductLabelProductAdapter(Context c, List<ProductModel> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(c).inflate(R.layout.home_product_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ProductModel model = list.get(position);
        // selfSupport is a string compared with "1", so a null value takes the plain branch. When
        // the tag shows, the name gets ten leading spaces; the else branch hides the tag and sets
        // the bare name, so a reused holder drops both.
        if ("1".equals(model.selfSupport)) {
            holder.tv_selfSupport.setVisibility(View.VISIBLE);
            holder.tv_name.setText("          " + model.name);
        } else {
            holder.tv_selfSupport.setVisibility(View.GONE);
            holder.tv_name.setText(model.name);
        }
        // This grid uses the full-width yuan sign with no space, e.g. "￥9.9".
        holder.tv_price.setText("￥" + model.price);
        // An empty image clears the holder's picture, so the previous product's image is not left
        // in the reused view.
        if (!TextUtils.isEmpty(model.image)) {
            Glide.with(c).load(model.image).error(R.mipmap.loding_defult).into(holder.iv_picture);
        } else {
            Glide.clear(holder.iv_picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; changes the caller makes show only after it notifies the adapter.
        return list.size();
    }

    /**
     * Looks up its four views once per holder, so binds avoid repeated findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_picture;
        TextView tv_name, tv_price, tv_selfSupport;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_selfSupport = (TextView) itemView.findViewById(R.id.tv_selfSupport);
        }
    }
}
