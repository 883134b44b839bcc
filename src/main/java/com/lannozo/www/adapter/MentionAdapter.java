/*
 * Binds a list of MentionBean.RowsBean rows into ListView rows built from item_mention, and
 * recycles the inflated views through a ViewHolder kept as the view tag. getView fills the
 * address, phone, name and distance texts. It puts a fixed label on the first row, picks the check
 * icon from getIsCheck, and shows an inventory note when getHasInventory is 0. A tap on a row's
 * cl_item is passed, with the row and its position, to the OnItemClicked given to
 * setOnItemClicked.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.MentionBean;

import java.util.List;

public class MentionAdapter extends BaseAdapter {
    private int lastIndex = 0;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up the next
     * time the list view asks for counts or rows.
     */
    private List<MentionBean.RowsBean> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public MentionAdapter(Context context, List<MentionBean.RowsBean> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MentionBean.RowsBean mentionItem = list.get(position);
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored as its tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_mention, null);
            holder = new ViewHolder();


            holder.tv_mention_address = (TextView) convertView.findViewById(R.id.tv_mention_address);
            holder.tv_mention_tel = (TextView) convertView.findViewById(R.id.tv_mention_tel);
            holder.tv_mention_name = (TextView) convertView.findViewById(R.id.tv_mention_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_distance_near = (TextView) convertView.findViewById(R.id.tv_distance_near);
            holder.tv_inventory_info = (TextView) convertView.findViewById(R.id.tv_inventory_info);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.cl_item = (ConstraintLayout) convertView.findViewById(R.id.cl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_mention_address.setText(mentionItem.getAddress());
        holder.tv_mention_tel.setText("联系电话：" + mentionItem.getPhone());
        holder.tv_mention_name.setText(mentionItem.getName());
        holder.tv_distance.setText(mentionItem.getDistanceName());
        // Cleared first because a recycled view may still carry the label it got at position 0;
        // only the row at position 0 gets the label again.
        holder.tv_distance_near.setText("");
        if (position == 0) {
            holder.tv_distance_near.setText("距离收货地址最近");
        }

        if (mentionItem.getIsCheck()) {
            holder.iv_check.setImageResource(R.mipmap.icon_checked);
        } else {
            holder.iv_check.setImageResource(R.mipmap.tzm127);
        }

        // This check runs after the position-0 label, so an out-of-stock row loses that label:
        // position 0 with getHasInventory() == 0 ends with an empty label and the kcbz text. Any
        // non-zero value clears the inventory text instead.
        if (mentionItem.getHasInventory() == 0) {
            holder.tv_distance_near.setText("");
            holder.tv_inventory_info.setText(context.getString(R.string.kcbz));
        } else {
            holder.tv_inventory_info.setText("");
        }

        // A new listener is set on every bind so that it captures this call's row and position.
        // The callback is called without a null check, so setOnItemClicked must be called before
        // rows can be tapped.
        holder.cl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClicked.onItemClicked(mentionItem,position);
            }
        });

        return convertView;
    }

    private OnItemClicked mOnItemClicked;

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.mOnItemClicked = onItemClicked;
    }

    public interface OnItemClicked{
        void onItemClicked(MentionBean.RowsBean mentionItem, int position);
    }

    /**
     * Caches the child views of one inflated item_mention row and is stored as that row's tag.
     */
    private class ViewHolder {
        TextView tv_mention_address;
        TextView tv_mention_tel;
        TextView tv_mention_name;
        TextView tv_distance;
        TextView tv_distance_near;
        TextView tv_inventory_info;
        ImageView iv_check;
        ConstraintLayout cl_item;
    }
}
