/*
 * Lists monthly orders in a ListView; each monthly_order_item row shows the order number, price
 * and shipping fee. Below these, one monthly_order_detail_item row per cart entry is added into
 * the rl_orderDetail container. The outer row is recycled through a ViewHolder kept as the tag.
 * The cart rows are rebuilt on every getView call because their count differs from order to order.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.MonthlyOrderModel;

import java.util.ArrayList;

public class MonthlyOrderAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<MonthlyOrderModel> list;

	private LayoutInflater layoutInflater;
	private int lastIndex=0;

	public MonthlyOrderAdapter(Context context, ArrayList<MonthlyOrderModel> list){
		// Held by reference; counts and rows are read from it live on each call.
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

	View cartViews[]=null;
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		final MonthlyOrderModel model = list.get(position);

		if (view == null) {
			view = layoutInflater.inflate(R.layout.monthly_order_item, null);
			holder = new ViewHolder();


			holder.rl_orderDetail=(LinearLayout)view.findViewById(R.id.rl_orderDetail);
			holder.tv_orderNumber=(TextView)view.findViewById(R.id.tv_orderNumber);
			holder.tv_orderPrice=(TextView)view.findViewById(R.id.tv_orderPrice);
			holder.tv_espressPrice=(TextView)view.findViewById(R.id.tv_espressPrice);


			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();	
		}
		holder.tv_orderNumber.setText("订单编号："+model.orderNumber);
		holder.tv_orderPrice.setText("¥ "+model.orderPrice);
		holder.tv_espressPrice.setText("(含运费"+ model.espressPrice+"元)");
		// A recycled row still holds the previous order's cart rows, so they are removed before
		// this order's rows are added; without this, rows would pile up.
		if (holder.rl_orderDetail.getChildCount()>0) {
			holder.rl_orderDetail.removeAllViews();
		}
		// model.carts must not be null. For an order with three carts, three detail rows are
		// inflated, filled and appended in cart order.
		if (model.carts.size()!=0) {
			for (int i = 0; i < model.carts.size(); i++) {
				cartViews = new View[model.carts.size()];
				cartViews[i]=layoutInflater.inflate(R.layout.monthly_order_detail_item, null);
				lastIndex=i;
				// Each detail row gets its loop index as its id, so ids are distinct within one
				// container but repeat across orders.
				cartViews[i].setId(i);
				// The holder's product fields are overwritten for each cart; they serve only as
				// temporaries while that cart's row is filled, and after the loop they point at
				// the last row.
				holder.tv_productName=(TextView)cartViews[i].findViewById(R.id.tv_productName);
				holder.iv_productImage=(ImageView)cartViews[i].findViewById(R.id.iv_productImage);
				holder.tv_price=(TextView)cartViews[i].findViewById(R.id.tv_price);
				holder.tv_num=(TextView)cartViews[i].findViewById(R.id.tv_num);
				Glide.with(context).load(model.carts.get(i).productImage).into(holder.iv_productImage);
				holder.tv_productName.setText(model.carts.get(i).productName);
				holder.tv_price.setText("¥ "+model.carts.get(i).price);
				holder.tv_num.setText("x"+model.carts.get(i).productNumber);
				holder.rl_orderDetail.addView(cartViews[i]);
			}
		}

		return view;
	}


	/**
	 * Caches the header views of one row; the product fields are reused for each cart row inside
	 * getView.
	 */
	private class ViewHolder{

		TextView tv_orderNumber;
		TextView tv_orderPrice;
		TextView tv_espressPrice;
		LinearLayout rl_orderDetail;
		TextView tv_productName;
		TextView tv_num;
		TextView tv_price;
		ImageView iv_productImage;
	}
}
