/*
 * Shows label names, each with an underline view. Labels whose model has isClick set get the
 * base_new color with the underline visible, and the rest are black with the underline hidden.
 * That look is recomputed from each model's flag at every bind, so a change in selection shows
 * only after the flags change and rows are rebound. Taps on a label's text pass the bound position
 * to the listener given to setOnItemClickListener.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.LabelBucketListModel;

import java.util.List;

public class LabelBucketListAdapter extends RecyclerView.Adapter<LabelBucketListAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<LabelBucketListModel> list;

    onItemRVClickListener itemClickListener;

    public interface onItemRVClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(onItemRVClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LabelBucketListAdapter(Context context, List<LabelBucketListModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.label_bucket_list_item, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LabelBucketListModel model = list.get(position);
        holder.tv.setText(model.name);
        // This position-0 styling sets the same two properties as the isClick check below, which
        // runs after it in every case, so the isClick flag alone decides the row's final look.
        if (position == 0) {
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.v_line.setVisibility(View.INVISIBLE);
        }
        // The listener is called without a null check, so it must be set before any tap. The
        // position passed is the one captured at bind.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });

        if (model.isClick){
            holder.tv.setTextColor(context.getResources().getColor(R.color.base_new));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.v_line.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is held by reference and must not be null.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        View v_line;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_productItem);
            v_line = view.findViewById(R.id.v_line);
        }
    }
}
