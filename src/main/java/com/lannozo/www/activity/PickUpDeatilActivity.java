/*
 * Shows one pickup order fetched by order number and lets the user confirm the pickup. onCreate
 * reads "orderNo" from the intent, opens a progress dialog and calls getData, whose success and
 * error callbacks both close that dialog. A non-empty successful reply fills the header fields and
 * a goods list from the first order. An error, an empty list or success false shows a toast and
 * closes the screen. The confirm button sends the same order number to a receipt request and
 * finishes on success.
 */
package com.lannozo.www.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CommonAdapter;
import com.lannozo.www.base.BaseViewHolder;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MentionSiteBean;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PickUpDeatilActivity extends AppCompatActivity {

    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.csl_title)
    ConstraintLayout cslTitle;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_puck_up_man)
    TextView tvPuckUpMan;
    @BindView(R.id.tv_puck_up_num)
    TextView tvPuckUpNum;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.rcy_details)
    RecyclerView rcyDetails;
    @BindView(R.id.btn_sure)
    Button btnSure;

    private String TAG = "PickUpDeatilActivity";
    private String orderNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_detail);
        ButterKnife.bind(this);
        // Null if the extra is missing; it is passed unchanged to both requests.
        orderNo = getIntent().getStringExtra("orderNo");


        ProgressDialogUtil.openProgressDialog(this, "", "");

        getData(orderNo);


    }



    /**
     * Back closes the screen. The confirm button sends the receipt for orderNo without checking
     * whether the detail has loaded.
     */
    @OnClick({R.id.iv_head_left, R.id.btn_sure})
    public void onClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;

            case R.id.btn_sure:
                onSure(orderNo);
                break;
        }
    }

    /**
     * GET with orderNo and the user id, with cp, size and orderStatus passed as null. The request
     * is tagged with this activity, which OkGo can use to cancel it by tag. JsonCallback delivers
     * the body parsed as a BaseModel holding a list.
     */
    private void getData(String orderNo) {

        OkGo.get("https://api.shop.example/v5.0/warehouseOrder.do")
                .tag(this)
                .params("cp", null, new boolean[0])
                .params("orderNo", orderNo, new boolean[0])
                .params("size", null, new boolean[0])
                .params("uid", UserInfoUtils.GetUid(), new boolean[0])
                .params("orderStatus", null, new boolean[0])


                .execute(new JsonCallback<BaseModel<List<MentionSiteBean>>>() {
                             @Override
                             public void onSuccess(BaseModel<List<MentionSiteBean>> listBaseModel, Call call, Response response) {
                                 ProgressDialogUtil.closeProgressDialog();

                                 if (listBaseModel.success) {

                                     if (listBaseModel.result != null && listBaseModel.result.size() > 0) {
                                         initData(listBaseModel);
                                     } else {
                                         ToastUtils.showShortToast(PickUpDeatilActivity.this, R.string.msg_list_null);
                                         finish();
                                     }
                                 } else {
                                     ToastUtils.showShortToast(PickUpDeatilActivity.this, listBaseModel.error_msg);
                                     finish();
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 ProgressDialogUtil.closeProgressDialog();

                                 ToastUtils.showShortToast(PickUpDeatilActivity.this, "数据错误");
                                 finish();

                             }
                         }
                );
    }

    private void initData(BaseModel<List<MentionSiteBean>> listBaseModel) {

        // Only the first result element is used; onSuccess passes only a non-empty list.
        tvOrderNum.setText(getString(R.string.str_order_num, listBaseModel.result.get(0).getOrderNumber() + ""));

        // Maps status codes to display text: "2" gets one label, "4" or "5" another, and anything
        // else empty text. A null status throws here.
        if (listBaseModel.result.get(0).getOrderStatus().equals("2")) {
            tvOrderStatus.setText("待提货");
        } else if (listBaseModel.result.get(0).getOrderStatus().equals("4") || listBaseModel.result.get(0).getOrderStatus().equals("5")) {
            tvOrderStatus.setText("已取货");
        } else {
            tvOrderStatus.setText("");
        }


        // Appending "" turns a null field into the text "null" instead of throwing.
        tvPuckUpMan.setText(getString(R.string.str_pick_up_man, listBaseModel.result.get(0).getContact() + ""));
        tvPuckUpNum.setText(getString(R.string.str_pick_up_num, listBaseModel.result.get(0).getPhone() + ""));
        tvGoodsNum.setText(getString(R.string.str_goods_num, listBaseModel.result.get(0).getNum() + ""));


        // Binds the first order's carts. getItemViewType returns the position, so each row has its
        // own view type and a holder is never reused at another position.
        rcyDetails.setAdapter(new CommonAdapter<MentionSiteBean.CartsBean>(this, R.layout.item_pickup_goods, listBaseModel.result.get(0).getCarts()) {
            @Override
            public void convert(BaseViewHolder holder, MentionSiteBean.CartsBean s, int position) {
                holder.setText(R.id.tv_goods_tag, s.getProductName());
                Glide.with(mContext).load(s.getProductImage()).into((ImageView) holder.getView(R.id.iv_goods_bg));
                holder.setText(R.id.tv_goods_num, "x" + s.getProductNumber());
                holder.setText(R.id.tv_guige, s.getSkuValue() + "");
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        });
    }

    /**
     * GET with orderNo and the user id, with no progress dialog. On success true it shows a toast
     * and finishes. On success false it shows error_msg and stays open. onError only runs
     * JsonCallback's default handling.
     */
    private void onSure(String orderNo) {

        OkGo.get("https://api.shop.example/v5.0/warehouseReceipt.do")
                .tag(this)
                .params("orderNo", orderNo, new boolean[0])
                .params("uid", UserInfoUtils.GetUid(), new boolean[0])

                .execute(new JsonCallback<BaseModel<Object>>() {
                             @Override
                             public void onSuccess(BaseModel listBaseModel, Call call, Response response) {
                                 if (listBaseModel.success) {
                                     ToastUtils.showShortToast(PickUpDeatilActivity.this, "提货成功");
                                     finish();
                                 } else {
                                     ToastUtils.showShortToast(PickUpDeatilActivity.this, listBaseModel.error_msg);

                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                             }
                         }
                );
    }


}
