/*
 * Supplies product rows to a list or grid built on BaseAdapter. Each row is inflated from
 * home_product_detail_item once, and its child views are cached in a ViewHolder stored as the
 * view's tag, so later binds reuse them. Binding shows the name, a ￥-prefixed price and a
 * Glide-loaded picture with a fallback image, and shows the self-support badge only when
 * selfSupport is "1".
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.utils.StringUtils;

import java.util.List;

/**
 * Describe:首页商品列表的Adapter
 */
public class HomeProductAdapter extends BaseAdapter
{

    private Context c;
	private LayoutInflater layoutInflater;
    /**
     * Kept by reference from the constructor, and read directly by getCount and getView, so it
     * must not be null.
     */
    private List<ProductModel> list;

    public HomeProductAdapter(Context context, List<ProductModel> list)
    {
		this.list = list;
		c = context;
		layoutInflater = LayoutInflater.from(c);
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
		// The position doubles as the id, so an id names a slot rather than a product.
		return position;
	}

	/**
	 * A new row gets its views looked up once and stored in the tag; a recycled row reads them
	 * back from the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.home_product_detail_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_selfSupport = (TextView) convertView.findViewById(R.id.tv_selfSupport);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductModel model = list.get(position);

		// Both branches set the badge's visibility, so a recycled row never keeps the previous
		// product's badge. While the badge is visible, ten leading spaces push the name's text to
		// the right.
		if(StringUtils.isNotBlank(model.selfSupport) && model.selfSupport.equals("1")){
			holder.tv_selfSupport.setVisibility(View.VISIBLE);
			holder.tv_name.setText("          " + model.name);
		}else{
			holder.tv_selfSupport.setVisibility(View.GONE);
			holder.tv_name.setText(model.name);
		}
		Glide.with(c).load(model.image).error(R.mipmap.loding_defult).into(holder.iv_picture);
		holder.tv_price.setText("￥" + model.price);
		return convertView;
	}

	private class ViewHolder{
		TextView tv_name, tv_price, tv_selfSupport;
		ImageView iv_picture;
	}

}
