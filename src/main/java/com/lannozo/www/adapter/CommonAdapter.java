/*
 * Generic RecyclerView adapter: each row is inflated from one layout through
 * BaseViewHolder.createViewHolder, and onBindViewHolder hands the holder, the item at that
 * position and the position to the subclass's convert. The list is kept by reference, so changes
 * to it need a notify call before they show.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lannozo.www.base.BaseViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter of one item layout; subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    /**
     * May be null; getItemCount then reports zero, so no bind happens.
     */
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /**
     * Called on each bind; subclasses set the row's views from t.
     */
    public abstract void convert(BaseViewHolder holder, T t, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
