/*
 * Shows a RecyclerView of MentionSiteBean items that can be filtered with three tabs. onCreate
 * binds the views, initView puts an adapter over mDatas and opens a progress dialog, and getData
 * loads orderStatus 0. Each tab click recolours the tabs, opens the dialog again and reloads with
 * status 0, 2 or 4. getData sends a GET request through OkGo; on success it fills mDatas from the
 * result, on failure it empties the list and shows a toast, and both paths close the dialog.
 */
package com.lannozo.www.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.adapter.MentionSiteAdapter;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MentionSiteBean;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MentionSiteActivity extends AppCompatActivity {

    private MentionSiteAdapter mAdapter;
    /**
     * The same list instance the adapter was built with; it is cleared and refilled in place,
     * never replaced.
     */
    private List<MentionSiteBean> mDatas;
    ImageView ivHeadLeft;
    ConstraintLayout cslTitle;
    TextView tvAll;
    RelativeLayout rlAll;
    TextView tvDaiti;
    RelativeLayout rlDaiti;
    TextView tvYifahuo;
    RelativeLayout rlYifahuo;
    ConstraintLayout cslTab;
    RecyclerView rcyZitidian;


    private String TAG = "MentionSiteActivity";
    /**
     * Status of the selected tab: 0 for tv_all, 2 for tv_daiti, 4 for tv_yifahuo.
     */
    private int orderStatus = 0;
    private String orderNo = " ";
    private String size = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention_order);
        // Must come before initView, which uses rcyZitidian.
        ButterKnife.bind(this);
        initView();
        getData(orderStatus, orderNo);

    }

    private void initView() {
        mDatas = new ArrayList<>();
        mAdapter = new MentionSiteAdapter(MentionSiteActivity.this, mDatas);
        rcyZitidian.setAdapter(mAdapter);
        rcyZitidian.setHasFixedSize(true);
        // Closed again by either getData callback.
        ProgressDialogUtil.openProgressDialog(this, "", "");
    }

    /**
     * Click target for iv_head_left and the three tab views, wired by
     * MentionSiteActivity_ViewBinding. Each tab gives its own text and background the base colour
     * and the others color_c3 text on translucent.
     */
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.tv_all:
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.base));
                tvDaiti.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                tvYifahuo.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                rlAll.setBackgroundColor(ContextCompat.getColor(this, R.color.base));
                rlDaiti.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                rlYifahuo.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                ProgressDialogUtil.openProgressDialog(this, "", "");
                orderStatus = 0;
                getData(orderStatus, orderNo);
                break;
            case R.id.tv_daiti:
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                tvDaiti.setTextColor(ContextCompat.getColor(this, R.color.base));
                tvYifahuo.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                rlAll.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                rlDaiti.setBackgroundColor(ContextCompat.getColor(this, R.color.base));
                rlYifahuo.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                ProgressDialogUtil.openProgressDialog(this, "", "");
                orderStatus = 2;
                getData(orderStatus, orderNo);
                break;
            case R.id.tv_yifahuo:
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                tvDaiti.setTextColor(ContextCompat.getColor(this, R.color.color_c3));
                tvYifahuo.setTextColor(ContextCompat.getColor(this, R.color.base));
                rlAll.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                rlDaiti.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent));
                rlYifahuo.setBackgroundColor(ContextCompat.getColor(this, R.color.base));
                ProgressDialogUtil.openProgressDialog(this, "", "");
                orderStatus = 4;
                getData(orderStatus, orderNo);
                break;
        }
    }

    /**
     * Tagging the request with the activity groups it under this screen in OkGo. The orderStatus
     * argument is sent as a query parameter next to the user id.
     */
    private void getData(int orderStatus, String orderNo) {
        String url = "https://api.example/v5.0/warehouseOrder.do";
        OkGo.get(url)
                .tag(this)
                .params("cp", (String) null)
                .params("orderNo", (String) null)
                .params("size", (String) null)
                .params("uid", UserInfoUtils.GetUid())
                .params("orderStatus", orderStatus)
                .execute(new JsonCallback<BaseModel<List<MentionSiteBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<MentionSiteBean>> listBaseModel, Call call, Response response) {
                        ProgressDialogUtil.closeProgressDialog();
                        // success false means the server refused the request: the list is emptied
                        // and its error_msg is shown.
                        if (listBaseModel.success) {
                            mDatas.clear();
                            mDatas.addAll(listBaseModel.result);
                            mAdapter.updateData(mDatas);
                        } else {
                            mDatas.clear();
                            mAdapter.updateData(mDatas);
                            ToastUtils.showShortToast(MentionSiteActivity.this, listBaseModel.error_msg);
                        }
                    }

                    // Network or parse failures end up here: the list is emptied, the dialog
                    // closed and the error logged under TAG.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mDatas.clear();
                        mAdapter.updateData(mDatas);
                        ProgressDialogUtil.closeProgressDialog();
                        ToastUtils.showShortToast(MentionSiteActivity.this, "数据错误");
                        Log.e(TAG, "onError: "+e );
                    }
                });
    }
}
