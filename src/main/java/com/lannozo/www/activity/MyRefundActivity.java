/*
 * Pages through the user's orders with status 5 and shows them with OrderListAdapter in a
 * pull-to-refresh list. Refresh and load-more set the page and mode fields and then call loadData,
 * which reuses one TzmMyordertApi object. The response handler replaces or extends the shared
 * refunds list according to isLoadMore, updates the empty placeholder and ends both pull
 * animations.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.R;
import com.lannozo.www.adapter.OrderListAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmMyordertApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MyorderModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import java.util.ArrayList;

/**
 * 退款/售后: the user's orders with a refund (order status 5), paged; with none, a button leads to
 * all orders.
 */
public class MyRefundActivity extends Activity implements View.OnClickListener {
    /**
     * These views are filled by ButterKnife.bind in onCreate and must be set before any listener
     * is attached to them.
     */
    PullableListView lvRefundList;
    PullToRefreshLayout refreshView;
    TextView txt_head_title;
    Button btn_head_left;
    Button btn_gotoAllOrders;
    RelativeLayout rl_empty;

    private ApiClient apiClient;
    private TzmMyordertApi tzmMyordertApi;
    /**
     * Shared with the adapter, which is built on this same list, so rows change only by clearing
     * and adding to it, never by replacing the reference.
     */
    private ArrayList<MyorderModel> refunds = new ArrayList<>();
    private OrderListAdapter adapter;
    /**
     * One-based page number sent to the server; reset to 1 on refresh and raised by one on each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * Tells the response handler whether to append to the list (true) or replace its contents
     * (false).
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_refund);
        // Binding must follow setContentView so the layout's views exist.
        ButterKnife.bind(this);
        txt_head_title.setText("退款/售后");
        btn_head_left.setOnClickListener(this);
        btn_gotoAllOrders.setOnClickListener(this);
        apiClient = new ApiClient(this);
        tzmMyordertApi = new TzmMyordertApi();
        adapter = new OrderListAdapter(this, refunds);
        lvRefundList.setAdapter(adapter);
        refreshView.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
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
        loadData();
    }

    private void loadData() {
        // The same API object is reused, so each request sets status, page and uid again.
        tzmMyordertApi.setOrderStatus(5);
        tzmMyordertApi.setPageNo(currentPage);
        // Integer.parseInt throws NumberFormatException unless the stored uid is a decimal integer
        // string.
        tzmMyordertApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        apiClient.api(tzmMyordertApi, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String response) {
                BaseModel<ArrayList<MyorderModel>> model = new Gson().fromJson(response, new TypeToken<BaseModel<ArrayList<MyorderModel>>>() {
                }.getType());
                // True only when the page returned at least one order; for example an empty page 3
                // on load-more leaves the rows as they are, shows a toast and reports FAIL to the
                // load-more footer.
                boolean more = model.result != null && model.result.size() > 0;
                // On the first load or a refresh the old rows are dropped even when the new page
                // is empty, so the empty placeholder can show.
                if (!isLoadMore) {
                    refunds.clear();
                }
                if (more) {
                    refunds.addAll(model.result);
                } else if (isLoadMore) {
                    ToastUtils.showShortToast(MyRefundActivity.this, R.string.msg_list_null);
                }
                adapter.notifyDataSetChanged();
                // Placeholder visibility follows the list after the merge, not the size of the
                // last page.
                rl_empty.setVisibility(refunds.isEmpty() ? View.VISIBLE : View.GONE);
                // Both finish calls run each time, since the handler does not track which gesture
                // started the request.
                refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                refreshView.loadmoreFinish(more ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
            }

            @Override
            public void onError(String error) {
                // The server's error text is not shown; the same list-empty message appears
                // instead.
                ToastUtils.showShortToast(MyRefundActivity.this, R.string.msg_list_null);
                refreshView.refreshFinish(PullToRefreshLayout.FAIL);
                refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onException(Exception e) {
                // An exception only ends both animations and is logged; the list is left
                // unchanged.
                refreshView.refreshFinish(PullToRefreshLayout.FAIL);
                refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(e);
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_head_left:
                onBackPressed();
                break;
            case R.id.btn_gotoAllOrders:
                // Finishing removes this screen from the back stack, so back from the order list
                // skips it.
                startActivity(new Intent(this, OrderListActivity.class));
                finish();
                break;
        }
    }
}
