/*
 * Shows product types in a RecyclerView, one row per TzmProductTypeModel with its name, a text
 * color and an underline view. The list is kept by reference from the constructor, and each
 * model's isClick flag decides whether its row is drawn highlighted. Taps on a row's text go to
 * the listener registered with setOnItemClickListener, which receives the tapped view and the row
 * position.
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

import java.util.List;

public class ProductTypeListAdapter extends RecyclerView.Adapter<ProductTypeListAdapter.MyViewHolder> {
    /**
     * Needed at bind time to resolve the color resources.
     */
    private Context context;
    private List<TzmProductTypeModel> list;
    private LayoutInflater layoutInflater;

    public ProductTypeListAdapter(Context context, List<TzmProductTypeModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 创建ViewHolder
     */

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout parameters on the item root in XML are not applied,
        // and RecyclerView gives the row default ones.
        View view = layoutInflater.inflate(R.layout.label_bucket_list_item, null);
        return new MyViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     */

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TzmProductTypeModel model = list.get(position);
        holder.tv.setText(model.name);
        // The isClick check further down runs after this one and sets the same color and line
        // visibility again, so that check decides what the row finally shows.
        if (position == 0) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.v_line.setVisibility(View.INVISIBLE);
        }
        // Reports the position captured at bind time; each bind of a recycled holder replaces the
        // previous listener with a new one.
        holder.tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
        // For example, a model with isClick true gets the base_new color and a visible line, while
        // any other row gets black text and an invisible line that still takes up its space.
        if (model.isClick) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.v_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read live, so the caller must notify the adapter after changing it.
        return list.size();

    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View v_line;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_productItem);
            v_line = view.findViewById(R.id.v_line);
        }
    }

    //////////////////////////////////////// 设置RecyclerView的点击事件 /////////////////////////////////////////////


    ProductTypeListAdapter.onItemRVClickListener itemClickListener;

    // 自定义的点击事件接口
    public interface onItemRVClickListener {
        void onItemClick(View view, int position);
    }

    // 点击事件开放给外部的setter方法
    public void setOnItemClickListener(ProductTypeListAdapter.onItemRVClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
