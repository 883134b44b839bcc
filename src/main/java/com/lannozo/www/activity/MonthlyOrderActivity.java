/*
 * Shows the paged list of orders that belong to one monthly settlement, with a running total of
 * their payment amounts, and passes the settlement id on to the payment confirmation screen.
 * onCreate reads the settlement id from the intent and starts the first loadData. Pull-to-refresh
 * and load-more set isLoadMore and currentPage, then call loadData again. Each response either
 * replaces the orders list and rebuilds the adapter (refresh) or appends to it (load more). The
 * money label is then recomputed over the whole list.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.MonthlyOrderAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.MonthlyOrderApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MonthlyOrderModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 月结订单页面
 */
public class MonthlyOrderActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    @ViewInject(R.id.tv_head_title)
    TextView tv_head_title;
    @ViewInject(R.id.lv_m_o_list)
    private PullableListView mPullRefreshListView;
    private ApiClient apiClient;
    private MonthlyOrderApi monthlyOrderApi;
    /**
     * Backing list of the adapter. A refresh replaces this object with the response list, so
     * initList has to run afterwards to bind a new adapter to it.
     */
    private ArrayList<MonthlyOrderModel> orders;
    private MonthlyOrderModel monthlyOrderModel;
    private MonthlyOrderAdapter monthlyOrderAdapter;
    private ListView lv_m_o_list;
    /**
     * 1-based page number sent with each request. onLoadMore raises it before the call, and each
     * failure path in loadData lowers it again, so a failed page is asked for again on the next
     * pull.
     */
    private int currentPage = 1;
    /**
     * Selects append (true) or replace (false) in onComplete. It starts false, so the first load
     * from onCreate is a replace.
     */
    private boolean isLoadMore = false;
    /**
     * Holds the size before an append, or 0 on a refresh. Only initList reads it, and initList
     * runs only after a refresh, so setSelection always gets 0 there.
     */
    private int listPosition = 0;
    @ViewInject(R.id.main)
    RelativeLayout main;
    /**
     * Defaults to 0 when the launching intent has no orderMonthlySettlementId extra.
     */
    private int settlementId ;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    /**
     * Sum of totalPaymentAmount over every loaded order. It is rebuilt from 0 after each response
     * that parses.
     */
    private double totalMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_order_activity);
        ViewUtils.inject(this);
        settlementId = getIntent().getIntExtra("orderMonthlySettlementId", 0);
        iv_head_left.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_head_title.setText("月结订单");
        apiClient = new ApiClient(this);
        monthlyOrderApi = new MonthlyOrderApi();
        orders = new ArrayList<>();
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.m_o_refresh_view);
        ptrl.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = false;
                currentPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = true;
                currentPage++;
                loadData();
            }

        });
        // Same injected view under a second name. onComplete shows or hides both together.
        lv_m_o_list = mPullRefreshListView;
        loadData();

    }

    /**
     * Copies settlementId and currentPage into the one shared request object on every call, so the
     * page sent is whatever the pull callback last left in currentPage.
     */
    private void loadData() {
        monthlyOrderApi.setOrderMonthlySettlementId(settlementId);
        monthlyOrderApi.setPageNo(currentPage);
        apiClient.api(monthlyOrderApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorInfo) {
                ToastUtils.showShortToast(MonthlyOrderActivity.this, R.string.msg_list_null);
                // Takes back the increment from onLoadMore, e.g. 3 goes back to 2, so the next
                // load-more asks for page 3 again. A refresh stays on page 1.
                if (isLoadMore) {
                    currentPage--;
                }
                PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.m_o_refresh_view);
                // Both finish calls are made because this callback cannot tell which gesture
                // started the request.
                ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onException(Exception e) {
                if (isLoadMore) {
                    currentPage--;
                }
                PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.m_o_refresh_view);
                ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {
                try {
                    Gson gson = new Gson();
                    BaseModel<ArrayList<MonthlyOrderModel>> baseModel = gson.fromJson(response, new TypeToken<BaseModel<ArrayList<MonthlyOrderModel>>>() {
                    }.getType());
                    if (isLoadMore) {
                        listPosition = orders.size();
                        if (baseModel.result != null && baseModel.result.size() > 0) {
                            orders.addAll(baseModel.result);
                            ((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view)).loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // The adapter was built by initList over this same list object, so
                            // addAll is visible after the notify. A load-more before any
                            // successful refresh has no adapter here.
                            monthlyOrderAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing page is treated as the end of the list. The page
                            // is rolled back (e.g. 4 to 3) so the next pull retries page 4.
                            ToastUtils.showShortToast(MonthlyOrderActivity.this, R.string.msg_list_null);
                            currentPage--;
                            ((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                        }

                    } else {
                        listPosition = 0;
                        // Clearing first means that an empty response leaves an empty list behind,
                        // which initList then binds while the list view is hidden.
                        orders.clear();
                        if (baseModel.result != null && baseModel.result.size() > 0) {
                            // Reassigns rather than copies, which is why initList must build a new
                            // adapter just below.
                            orders = baseModel.result;
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            lv_m_o_list.setVisibility(View.VISIBLE);
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            lv_m_o_list.setVisibility(View.GONE);
                        }
                        ((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view)).refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Runs for empty results as well, so the adapter never keeps showing rows
                        // from before the refresh.
                        initList();
                    }
                    // The total covers every loaded page, not only the latest one, e.g. 12.5 + 3.9
                    // shows "￥ 16.4".
                    totalMoney=0;
                    for (MonthlyOrderModel monthlyOrderModel:orders){
                        // A null totalPaymentAmount throws here. The catch below swallows it and
                        // leaves the money label unchanged.
                        totalMoney=totalMoney+monthlyOrderModel.totalPaymentAmount.doubleValue();
                    }
                    // '#.##' keeps at most two decimals and drops trailing zeros: 16.0 shows as 16
                    // and 16.456 as 16.46.
                    tv_money.setText("￥ "+new DecimalFormat("#.##").format(totalMoney));

                } catch (Exception e) {
                    // Parse and summing failures are only printed, with no toast.
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Builds a fresh adapter over the current orders object and scrolls to listPosition. This is
     * needed each time orders is reassigned, because an older adapter would still hold the
     * previous list.
     */
    protected void initList() {
        if (orders != null) {
            monthlyOrderAdapter = new MonthlyOrderAdapter(this, orders);
            lv_m_o_list.setAdapter(monthlyOrderAdapter);
            lv_m_o_list.setSelection(listPosition);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads as a refresh from page 1, so any extra pages loaded
        // before are dropped.
        currentPage = 1;
        isLoadMore = false;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // The settlement id goes under the key settlementId, which the confirmation screen
                // reads. finish removes this list, so going back from confirmation skips it.
                Intent intent=new Intent(MonthlyOrderActivity.this,MonthlyOrderConfirmActivity.class);
                intent.putExtra("settlementId",settlementId);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
