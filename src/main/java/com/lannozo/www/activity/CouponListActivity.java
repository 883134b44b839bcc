/*
 * Shows a pull-to-refresh list of coupons and lets a signed-in user claim one by tapping it.
 * onCreate wires the header and the refresh listener, then calls loadData, which asks the
 * coupon-list API for the coupons. When the reply parses, loadData replaces the shared coupons
 * list, switches between the list and the empty background, ends the refresh, and has
 * initCouponList build a fresh adapter over that list. A tap sends a receive request with the
 * tapped coupon's id and toasts the server's error_msg text. The list reloads on creation, on each
 * pull-down and on each onRestart.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CouponListAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.CouponListApi;
import com.lannozo.www.api.ReceiveUserCouponApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CouponModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class CouponListActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.main)
    LinearLayout main;
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    @ViewInject(R.id.tv_head_title)
    TextView tv_head_title;          //头部标题

    @ViewInject(R.id.lv_coupon_list)
    private PullableListView mPullRefreshListView;
    @ViewInject(R.id.rl_bg)
    RelativeLayout rl_bg;
    private ListView lv_coupon_list;       //优惠券列表


    private CouponListAdapter couponListAdapter;
    /**
     * Read by both the adapter and the item click handler. A non-empty reply makes this field
     * point to the parsed list, and an empty one leaves it cleared, so a new adapter must be built
     * after each load.
     */
    private List<CouponModel> coupons;

    private CouponListApi couponListApi;
    private ReceiveUserCouponApi receiveUserCouponApi;
    private ApiClient apiClient;
    /**
     * The row that setSelection scrolls to after each rebuild. Every completed load resets it to
     * 0, so a reload always returns to the top.
     */
    private int listPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_activity);
        ViewUtils.inject(this);
        main.setOnClickListener(this);
        iv_head_left.setOnClickListener(this);
        tv_head_title.setText("优惠券");

        apiClient = new ApiClient(this);
        couponListApi = new CouponListApi();
        coupons = new ArrayList<CouponModel>();
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.coupon_refresh_view);
        // Only pull-down refresh is handled; onLoadMore does nothing, so the list is never paged.
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // Both fields now hold the same injected view, so the paired visibility calls in loadData
        // act on one list.
        lv_coupon_list = mPullRefreshListView;
        loadData();
    }


    /**
     * 访问接口取得优惠券信息
     */
    private void loadData() {
        apiClient.api(couponListApi,
                new ApiListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String err) {
                        // Failure is reported to both the refresh and the load-more side of the
                        // layout, so the pull header stops whichever gesture started it.
                        ToastUtils.showShortToast(CouponListActivity.this, R.string.msg_list_null);
                        // 1 = 失败
                        ((PullToRefreshLayout) findViewById(R.id.coupon_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                        ((PullToRefreshLayout) findViewById(R.id.coupon_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
                    }

                    // Ends the pull the same way as onError but only logs, with no toast.
                    @Override
                    public void onException(Exception e) {
                        ((PullToRefreshLayout) findViewById(R.id.coupon_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                        ((PullToRefreshLayout) findViewById(R.id.coupon_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
                        LogUtil.ErrorLog(e);
                    }

                    @Override
                    public void onComplete(String json) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseModel<List<CouponModel>>>() {
                            }.getType();

                            // A parse error is thrown here, before the clear below, so the coupons
                            // already shown stay in place and the catch only prints the trace.
                            BaseModel<List<CouponModel>> base = gson.fromJson(json, type);
                            listPosition = 0;
                            coupons.clear();
                            // For example, a reply with 3 coupons hides rl_bg and shows the list.
                            // A null or empty result shows the rl_bg background, hides the list,
                            // and the adapter is still rebuilt over the cleared list.
                            if (base.result != null && base.result.size() > 0) {
                                coupons = base.result;
                                rl_bg.setVisibility(View.GONE);
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                lv_coupon_list.setVisibility(View.VISIBLE);
                            } else {
                                rl_bg.setVisibility(View.VISIBLE);
                                mPullRefreshListView.setVisibility(View.GONE);
                                lv_coupon_list.setVisibility(View.GONE);
                            }
                            // 0 = 成功
                            ((PullToRefreshLayout) findViewById(R.id.coupon_refresh_view)).refreshFinish(PullToRefreshLayout.SUCCEED);
                            initCouponList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, true);

    }

    /**
     * 适配listview
     */
    protected void initCouponList() {
        // The adapter is rebuilt on every load instead of being updated. The click position
        // indexes the coupons field directly, so that field and the adapter's list must stay the
        // same list.
        couponListAdapter = new CouponListAdapter(this, coupons);
        couponListAdapter.setOnItemClickListener(new CouponListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                CouponModel coupon = coupons.get(position);
                receiveUserCouponApi = new ReceiveUserCouponApi();

                // A signed-out user is sent to DengLuActivity and no request is made; the API
                // object made above goes unused on this path.
                if (!UserInfoUtils.isLogin()) {//判断是否登陆
                    Intent intent = new Intent(CouponListActivity.this, DengLuActivity.class);
                    startActivity(intent);
                    return;
                }

                // An empty uid falls back to "0" before Integer.parseInt, which would throw on an
                // empty string.
                String uid = TextUtils.isEmpty(UserInfoUtils.GetUid()) ? "0" : UserInfoUtils.GetUid();
                receiveUserCouponApi.setUid(Integer.parseInt(uid));
                receiveUserCouponApi.setCouponId(coupon.couponId);

                apiClient.api(receiveUserCouponApi,
                        new ApiListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(String err) {
                                ToastUtils.showShortToast(CouponListActivity.this, err);
                            }

                            @Override
                            public void onException(Exception e) {
                                ToastUtils.showShortToast(CouponListActivity.this, e.getMessage());
                            }

                            @Override
                            public void onComplete(String json) {
                                // The toast shows error_msg whatever the success flag holds. A
                                // blank body shows nothing, and malformed JSON only prints a
                                // trace.
                                try {
                                    if (StringUtils.isNotBlank(json)) {
                                        JSONObject object;
                                        try {
                                            object = new JSONObject(json);
                                            object.optBoolean("success");
                                            object.optInt("result");
                                            String errorMsg = object.optString("error_msg");
                                            ToastUtils.showShortToast(CouponListActivity.this, errorMsg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }, true);
            }
        });

        lv_coupon_list.setAdapter(couponListAdapter);
        // listPosition is always 0 here, because onComplete resets it just before calling this
        // method.
        lv_coupon_list.setSelection(listPosition);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from DengLuActivity after signing in, reloads the
        // list so it reflects the current state.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng统计
        MobclickAgent.onPause(this);
    }
}
