/*
 * Binds ProductModel items to rows showing the name, the price prefixed with "¥ " and a
 * Glide-loaded picture. Each row tap is forwarded with its bound position to the listener set
 * through setOnItemClickListener.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.utils.StringUtils;

import java.util.List;

public class LabelProductAdapter extends RecyclerView.Adapter<LabelProductAdapter.MyViewHolder> {
    onItemRVClickListener itemClickListener;

    private List<ProductModel> list;
    private LayoutInflater layoutInflater;
    private Context c;

    public interface onItemRVClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemRVClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LabelProductAdapter(Context c, List<ProductModel> list) {
        this.list = list;
        this.c = c;
        layoutInflater = LayoutInflater.from(c);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.label_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ProductModel model = list.get(position);
        holder.tv_name.setText(model.name);
        holder.tv_price.setText("¥ " + model.price);
        // An empty image URL clears any earlier Glide load on the view, so a recycled row does not
        // keep the previous product's picture.
        if (StringUtils.isNotEmpty(model.image))
            Glide.with(c).load(model.image).into(holder.iv_picture);
        else
            Glide.clear(holder.iv_picture);
        // The listener is called without a null check, so one must be set before a tap. The
        // position is the one captured at bind, not re-read on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, read directly, and must not be null.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_price;
        ImageView iv_picture;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}
