/*
 * Lists settlement records in a ListView of monthly_order_settlement_item rows, showing the month
 * text, order count, total amount and a status label. Rows are recycled through a ViewHolder kept
 * as the view tag. A tap on a row's rl_main is reported by position to the listener given to
 * setOnItemClickListener.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.bean.MonthlyOrderSettlementModel;
import com.lannozo.www.widget.PercentRelativeLayout;

import java.util.List;

public class MonthlyOrderSettlementAdapter extends BaseAdapter{
	private Context context;
	private List<MonthlyOrderSettlementModel.SettleData> list;

	private LayoutInflater layoutInflater;


	public MonthlyOrderSettlementAdapter(Context context, List<MonthlyOrderSettlementModel.SettleData> list){
		this.list = list;
		this.context = context;
		this.layoutInflater =LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.monthly_order_settlement_item, null);
			holder = new ViewHolder();
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			holder.tv_status=(TextView)convertView.findViewById(R.id.tv_status);

			holder.rl_main=(PercentRelativeLayout)convertView.findViewById(R.id.rl_main);
			convertView.setTag(holder);


		}else {
			holder = (ViewHolder) convertView.getTag();

		}
		MonthlyOrderSettlementModel.SettleData data = list.get(position);
		holder.tv_date.setText(data.settlementMonthStr);
		// The count and amount pass through String.valueOf so they show as text; setText with a
		// bare int would be read as a string resource id.
		holder.tv_order_num.setText(String.valueOf(data.orderIdsNumber));
		holder.tv_money.setText(String.valueOf(data.totalAmount));
		// Any positive status counts as settled and uses base_color; zero or a negative value
		// shows the pending label in status_red. Both branches set the text and the color, so a
		// recycled row never keeps the other state.
		if(data.status>0){
			holder.tv_status.setText("已结算");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.base_color));
		}else{
			holder.tv_status.setText("待结算");
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.status_red));
		}
		// The listener is set again on each bind to capture this position. It is called without a
		// null check, so it must be set before rows can be tapped.
		holder.rl_main.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				itemClickListener.onItemClick(position);
			}
		});



		return convertView;
	}

	/**
	 * Receives only the position, so the caller looks the record up in its own list.
	 */
	private OnItemClickListener itemClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener=itemClickListener;
	}

	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	private class ViewHolder{

		TextView tv_date;
		TextView tv_order_num;
		TextView tv_money;
		TextView tv_status;
		PercentRelativeLayout rl_main;
	}
}
