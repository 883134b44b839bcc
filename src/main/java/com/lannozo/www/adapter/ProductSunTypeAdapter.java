/*
 * Shows the sub-types of the home page's chosen product type as cells with a name and a picture,
 * reusing the product area cell layout, and passes a tapped sub-type and its position to an
 * optional listener. Cells are recycled through convertView, so every bind rewrites the name, the
 * picture and the click handler.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.TzmProductTypeModel;

import java.util.List;

/**
 * The sub-types of the chosen product type on the home page.
 */
public class ProductSunTypeAdapter extends BaseAdapter {
    private Context c;
    private List<TzmProductTypeModel.Type> list;
    private OnItemClicked mOnItemClicked;

    public interface OnItemClicked {
        void onItemClicked(TzmProductTypeModel.Type model, int position);
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        mOnItemClicked = onItemClicked;
    }

    public ProductSunTypeAdapter(Context c, List<TzmProductTypeModel.Type> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no cells, so the adapter can be set before the sub-types load.
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.product_area_type_item, parent, false);
        }
        final TzmProductTypeModel.Type model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.name);
        ImageView iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
        // Loads the sub-type image, with the placeholder mipmap shown if the load fails; an empty
        // image clears the view, which cancels any load left from the cell's earlier sub-type.
        if (!TextUtils.isEmpty(model.image)) {
            Glide.with(c).load(model.image).error(R.mipmap.loding_defult).into(iv_picture);
        } else {
            Glide.clear(iv_picture);
        }
        // Captures this bind's model and position; taps do nothing until setOnItemClicked supplies
        // a listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClicked != null) {
                    mOnItemClicked.onItemClicked(model, position);
                }
            }
        });
        return convertView;
    }
}
