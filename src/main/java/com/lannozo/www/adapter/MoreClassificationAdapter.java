/*
 * Shows category names from TzmProductTypeModel items as a ListView of classification_listitem
 * rows, painting the row at selectIndex white and every other row gray_bg.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.TzmProductTypeModel;

import java.util.ArrayList;

public class MoreClassificationAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share one selection; a new value shows on the rows only when
	 * getView runs again.
	 */
	public static int selectIndex = 0;
	private Context context;
	private ArrayList<TzmProductTypeModel> list;

	private LayoutInflater layoutInflater;

	public MoreClassificationAdapter(Context context, ArrayList<TzmProductTypeModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a view is reused, this fresh holder is replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.classification_listitem, null);
			holder.classification_tv = (TextView) convertView
					.findViewById(R.id.classify_tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.classification_tv.setText(list.get(position).name);
		// Gray is set on every bind so that a recycled view that was selected loses its white, and
		// then only the row equal to selectIndex turns white. For example, with selectIndex 2,
		// rows 0 and 1 stay gray and row 2 is white.
		holder.classification_tv.setBackgroundResource(R.color.gray_bg);

		if (selectIndex == position) {
			holder.classification_tv.setBackgroundResource(R.color.white);
		}

		return convertView;
	}

	class ViewHolder {
		TextView classification_tv;
	}
}
