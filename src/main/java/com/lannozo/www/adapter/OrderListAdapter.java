/*
 * Draws one order per row of the order list: its number, a status label, its product lines, the
 * total price and the action buttons. Which buttons show depends on orderStatus and refundStatus.
 * Each button either starts a screen with the order id or, for cancel, calls the cancel API
 * through ApiClient. After a cancel response, the optional onOrderCancelled runnable lets the host
 * reload the list, so the host sets it before rows can be tapped.
 */
package com.lannozo.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lannozo.www.R;
import com.lannozo.www.activity.CommentProductActivity;
import com.lannozo.www.activity.OrderExpressActivity;
import com.lannozo.www.activity.PayImmediatelyActivity;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmCancelOrderApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MyorderModel;
import com.lannozo.www.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The order list's rows: number, status, items and total; an unpaid order can be paid or
 * cancelled, a sent one tracked, a completed one reviewed.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Indexed by orderStatus; slot 0 is empty, so a status of 0 has no label, and codes 1 to 4 map
     * to the four labels.
     */
    private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成"};
    private Context context;
    private ArrayList<MyorderModel> list;
    private Runnable onOrderCancelled;

    public OrderListAdapter(Context context, ArrayList<MyorderModel> list) {
        this.context = context;
        this.list = list;
    }

    /** Run after the server cancelled an order (the list reloads). */
    public void setOnOrderCancelled(Runnable onOrderCancelled) {
        this.onOrderCancelled = onOrderCancelled;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
        }
        final MyorderModel order = list.get(position);
        ((TextView) view.findViewById(R.id.tv_order_number)).setText(context.getString(R.string.str_order_num, order.orderNumber));
        // Codes outside 1..4 also give an empty label; e.g. orderStatus 5 is not below
        // STATUS.length 5, so the row shows nothing instead of throwing.
        String status = order.orderStatus > 0 && order.orderStatus < STATUS.length ? STATUS[order.orderStatus] : "";
        // A refund state overrides the order status: refundStatus 1 or 2 replaces the label
        // whatever orderStatus is.
        if (order.refundStatus == 1) {
            status = "退款中";
        } else if (order.refundStatus == 2) {
            status = "已退款";
        }
        ((TextView) view.findViewById(R.id.tv_order_status)).setText(status);
        ((TextView) view.findViewById(R.id.tv_order_price)).setText("¥ " + order.orderPrice);

        LinearLayout ll_products = (LinearLayout) view.findViewById(R.id.ll_products);
        // The row may be recycled from another order, so its old product lines are removed first;
        // without this they would pile up on each bind.
        ll_products.removeAllViews();
        if (order.carts != null) {
            for (MyorderModel.Cart cart : order.carts) {
                // Each cart line gets its own inflated sub-view; a null carts field leaves the
                // block empty.
                View item = LayoutInflater.from(context).inflate(R.layout.order_list_product_item, ll_products, false);
                Glide.with(context).load(cart.productImage).error(R.mipmap.loding_defult).into((ImageView) item.findViewById(R.id.iv_product_img));
                ((TextView) item.findViewById(R.id.tv_product_name)).setText(cart.productName);
                ((TextView) item.findViewById(R.id.tv_product_price)).setText("¥ " + cart.price);
                ((TextView) item.findViewById(R.id.tv_product_num)).setText("x" + cart.productNumber);
                ll_products.addView(item);
            }
        }

        Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_express = (Button) view.findViewById(R.id.btn_express);
        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        // Any refund hides every action button. Without a refund, status 1 shows pay and cancel, 3
        // shows tracking, 4 shows tracking and review, and 2 shows none.
        boolean refund = order.refundStatus > 0;
        btn_pay.setVisibility(!refund && order.orderStatus == 1 ? View.VISIBLE : View.GONE);
        // Copies pay's visibility, so this line must come after pay's visibility is set.
        btn_cancel.setVisibility(btn_pay.getVisibility());
        btn_express.setVisibility(!refund && order.orderStatus >= 3 ? View.VISIBLE : View.GONE);
        btn_comment.setVisibility(!refund && order.orderStatus == 4 ? View.VISIBLE : View.GONE);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay screen gets the order id under the "oid" extra, while the tracking and
                // review screens below use "orderId".
                context.startActivity(new Intent(context, PayImmediatelyActivity.class).putExtra("oid", order.id));
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel request at once, without a confirmation step, with this row's
                // order id.
                TzmCancelOrderApi cancelOrderApi = new TzmCancelOrderApi();
                cancelOrderApi.setOid(order.id);
                new ApiClient(context).api(cancelOrderApi, new ApiListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String value) {
                        // Parses the response body as BaseModel and shows its error_msg as a
                        // toast; the callback then runs for any completed response.
                        ToastUtils.showShortToast(context, new Gson().fromJson(value, BaseModel.class).error_msg);
                        if (onOrderCancelled != null) {
                            onOrderCancelled.run();
                        }
                    }

                    @Override
                    public void onError(String errorString) {
                        // A failure only shows the error text; the list is not reloaded.
                        ToastUtils.showShortToast(context, errorString);
                    }
                }, true);
            }
        });
        btn_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderExpressActivity.class).putExtra("orderId", order.id));
            }
        });
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommentProductActivity.class).putExtra("orderId", order.id));
            }
        });
        return view;
    }
}
