/*
 * Shows the review status of the current user's gold-member or purchaser application. onCreate
 * sets the layout, has ButterKnife fill the view fields, then reads the "what" extra so initData
 * can pick a title and which of two endpoints to query with the user id. Each load opens a
 * progress dialog and sends a GET. On success it maps the returned status 0, 1 or 2 to an image
 * and a text, and it closes the dialog on both success and error. Both requests are tagged with
 * this activity so onDestroy can cancel them, and onClicked, wired up by the binding class, either
 * closes the page or reopens the purchaser form.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.ProcurementBean;
import com.lannozo.www.bean.VipBean;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.UserInfoUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请审核状态页
 */
public class CheckStatusActivity extends Activity {

    /**
     * Log tag, used only by the purchaser request's error handler.
     */
    private String TAG = "CheckStatusActivity";
    /**
     * These fields are package-private so the generated binding class can assign them; they stay
     * null until ButterKnife.bind runs.
     */
    TextView tvTitle;
    ImageView ivPass;
    TextView tvCheck;
    Button btnSubmit;
    Button btnReSubmit;
    TextView tvCheckRea;

    /**
     * Only "vip" and "procurement" are handled; any other value leaves the title unset and loads
     * nothing.
     */
    private String what;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status);
        // Must come after setContentView, because the binding looks views up in the decor view,
        // and before initData, which writes to the bound fields.
        ButterKnife.bind(this);

        what = getIntent().getStringExtra("what");

        initData(what);
    }

    private void initData(String what) {
        switch (what) {
            //金牌会员
            case "vip":
                tvTitle.setText("金牌会员申请");
                loadVip(UserInfoUtils.GetUid());
                break;
            //采购员
            case "procurement":
                tvTitle.setText("采购员申请");
                loadProcurement(UserInfoUtils.GetUid());
                break;
        }
    }

    /**
     * 加载金牌会员数据
     * @param uid
     */
    private void loadVip(String uid) {
        // Every callback path of the request closes this dialog again.
        ProgressDialogUtil.openProgressDialog(this, "", "");

        OkGo.get("https://api.shop.example/v5.0/userMemberApplyCurrent.do")
                .params("userId", uid)
                .tag(this)
                .execute(new JsonCallback<BaseModel<VipBean>>() {
                    @Override
                    public void onSuccess(BaseModel<VipBean> bean, Call call, Response response) {
                        ProgressDialogUtil.closeProgressDialog();
                        // A null result leaves the layout's default image and text in place.
                        if (bean.result != null) {
                            // Status 0 means under review, 1 passed and 2 rejected; any other
                            // value leaves the views unchanged.
                            switch (bean.result.getStatus()) {
                                case 0:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_review).into(ivPass);
                                    tvCheck.setText("审核中");
                                    break;
                                case 1:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_pass).into(ivPass);
                                    tvCheck.setText("审核通过");
                                    break;
                                case 2:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_failure).into(ivPass);
                                    tvCheck.setText("审核不通过");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The dialog is closed on failure as well, so an error does not leave it
                        // showing.
                        ProgressDialogUtil.closeProgressDialog();
                    }
                });
    }


    /**
     * 加载采购员数据
     * @param uid
     */
    private void loadProcurement(String uid) {
        ProgressDialogUtil.openProgressDialog(this, "", "");

        // Tagged with this activity, as the vip request is, so onDestroy cancels it by tag.
        OkGo.get("https://api.shop.example/v5.0/userPurchaserApplyCurrent.do")
                .params("userId", uid)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProcurementBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ProcurementBean> bean, Call call, Response response) {
                        ProgressDialogUtil.closeProgressDialog();
                        if (bean.result != null) {
                            // Unlike the gold-member branch, this one also toggles the re-submit
                            // button: only status 2 shows it, and it also fills the reason text.
                            switch (bean.result.getStatus()) {
                                case 0:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_review).into(ivPass);
                                    tvCheck.setText("审核中");
                                    btnReSubmit.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_pass).into(ivPass);
                                    tvCheck.setText("审核通过");
                                    btnReSubmit.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    Glide.with(CheckStatusActivity.this).load(R.mipmap.cg_pic_failure).into(ivPass);
                                    tvCheck.setText("审核不通过");
                                    btnReSubmit.setVisibility(View.VISIBLE);
                                    // The server's content field is shown as the rejection reason,
                                    // for example the remark attached to a rejected application.
                                    tvCheckRea.setText(bean.result.getContent());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ProgressDialogUtil.closeProgressDialog();

                        Log.e(TAG, "onError: " + e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so a late response is not delivered
        // to a destroyed page.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The binding's click listeners call this for both buttons. Re-submit opens the purchaser form
     * and then finishes, so pressing back from the form skips this status page.
     */
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                finish();
                break;
            case R.id.btn_re_submit:
                startActivity(new Intent(CheckStatusActivity.this, ProcurementActvity.class));
                finish();
                break;
        }
    }
}
