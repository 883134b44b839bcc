/*
 * Lists an order's goods grouped by shop for a ListView. Each row is built from one
 * TzmOrderProduct1Model, with one child view per cart line. Text typed in a row's message box is
 * written straight back into that shop's content field, so a caller reads the buyer's messages by
 * walking getList() after editing.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannozo.www.R;
import com.lannozo.www.bean.TzmOrderProduct1Model;

import java.util.List;

/**
 * The order's goods, one row per shop: its name, its goods and the buyer's message to it, which
 * is kept in the shop's content.
 */
public class TzmSelectAddressAdapter extends BaseAdapter {
    private final Context context;
    private final List<TzmOrderProduct1Model> list;
    private final LayoutInflater layoutInflater;

    public TzmSelectAddressAdapter(Context context, List<TzmOrderProduct1Model> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<TzmOrderProduct1Model> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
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
    public View getView(int position, View view, ViewGroup parent) {
        final TzmOrderProduct1Model shop = list.get(position);
        // A fresh row is inflated on every call instead of reusing the recycled view. A reused row
        // would keep the goods views added for its earlier shop, and its TextWatcher, which would
        // then write into that earlier shop's content.
        view = layoutInflater.inflate(R.layout.tzm_select_address_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_shop_name)).setText(shop.shopName);
        LinearLayout ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
        // A shop with null carts still gets a row, with an empty goods area.
        if (shop.carts != null) {
            for (TzmOrderProduct1Model.Cart cart : shop.carts) {
                // Each cart line's view is inflated against ll_goods for its layout params but
                // attached only by addView below. Price and count are shown with a prefix: for
                // example, price 25 and productNumber 3 show "¥ 25" and "x3".
                View goods = layoutInflater.inflate(R.layout.tzm_select_address_goods_item, ll_goods, false);
                Glide.with(context).load(cart.productImage).into((ImageView) goods.findViewById(R.id.iv_product_image));
                ((TextView) goods.findViewById(R.id.tv_product_name)).setText(cart.productName);
                ((TextView) goods.findViewById(R.id.tv_product_sku)).setText(cart.skuValue);
                ((TextView) goods.findViewById(R.id.tv_product_price)).setText("¥ " + cart.price);
                ((TextView) goods.findViewById(R.id.tv_product_num)).setText("x" + cart.productNumber);
                ll_goods.addView(goods);
            }
        }
        EditText et_message = (EditText) view.findViewById(R.id.et_message);
        // The saved message is set before the watcher is added, so filling the box does not run
        // afterTextChanged.
        et_message.setText(shop.content);
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The write goes into the model object held in list, which is why shop is captured
                // as final. A message typed in a row that later scrolls away stays in its shop.
                shop.content = s.toString();
            }
        });
        return view;
    }
}
