/*
 * Backs a ListView of a shop's products, binding each ShopDetailModel.Product to a row with its
 * name, picture, price and a self-support marker. getView reuses rows through a ViewHolder kept in
 * the row's tag. It skips reloading a picture whose image string is already shown. setList swaps
 * the list, and counts and items are read from whichever list is current.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.base.xUtilsImageLoader;
import com.lannozo.www.bean.ShopDetailModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.StringUtils;

import java.util.ArrayList;

public class ShopDetailAdapter extends BaseAdapter {
    private String TAG = "ShopDetailAdapter";
    private ArrayList<ShopDetailModel.Product> list;
    private LayoutInflater layoutInflater;
    private xUtilsImageLoader bitmapUtils;

    public ShopDetailAdapter(Context context, ArrayList<ShopDetailModel.Product> list) {
        LogUtil.Log(TAG,  TAG+"---->>ShopDetailAdapter");
        this.list = list;
        bitmapUtils = new xUtilsImageLoader(context);
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Only replaces the reference; the ListView shows the new list after the caller notifies the
     * adapter.
     */
    public void setList(ArrayList<ShopDetailModel.Product> list) {
        this.list = list;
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
        // The row position doubles as its id, so an id follows the position, not the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView has none to recycle; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tzm_shop_detail_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_picture = convertView.findViewById(R.id.iv_picture);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_selfSupport = convertView.findViewById(R.id.tv_selfSupport);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopDetailModel.Product product = list.get(position);
        // Any exception while binding is printed and the row is still returned, possibly with
        // fields left over from an earlier product.
        try {
            // Only the exact string "1" shows the marker and puts leading spaces before the name.
            // Any other value, null included, hides the marker and shows the plain name.
            if (StringUtils.isNotBlank(product.selfSupport) && product.selfSupport.equals("1")) {
                holder.tv_selfSupport.setVisibility(View.VISIBLE);
                holder.tv_name.setText("          " + product.productName);
            } else {
                holder.tv_selfSupport.setVisibility(View.GONE);
                holder.tv_name.setText(product.productName);
            }
            // The ImageView tag under its id holds the last image string requested for it (Glide
            // keeps its request in the plain tag). A recycled row whose image string is unchanged
            // is not loaded again.
            if (!(product.image + "").equals(holder.iv_picture.getTag(R.id.iv_picture))) {
                // Concatenating with "" turns a null image into the text "null", so neither the
                // load nor the tag ever receives null.
                bitmapUtils.display(holder.iv_picture, product.image + "");
                holder.iv_picture.setTag(R.id.iv_picture, product.image + "");
            }
            holder.tv_price.setText("￥" + product.sellPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_picture;
        TextView tv_price, tv_selfSupport;
    }
}
