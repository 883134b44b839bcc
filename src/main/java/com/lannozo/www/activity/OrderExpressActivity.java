/*
 * Shows the tracking entries for one order: onCreate reads the order id from the launching intent,
 * wires the pull-to-refresh container and calls loadData, which sends that id through ApiClient
 * and handles the JSON reply in a callback. A reply is parsed into a list of OrderExpressModel,
 * which either fills a freshly built adapter or, when empty, hides the list and shows the rl_bg
 * view. Pull-down refresh and each return to the screen through onRestart repeat the same request,
 * and the refresh container is told the outcome so its indicator stops. Analytics sessions are
 * reported in onResume and onPause.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.lannozo.www.adapter.OrderExpressAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.OrderExpressApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.OrderExpressModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流详情
 */

public class OrderExpressActivity extends Activity implements
        View.OnClickListener
{
    /**
     * Header views are filled by ViewUtils.inject in onCreate and stay null until that call runs.
     */
    @ViewInject(R.id.tv_head_title)
    TextView             tv_head_title;

    @ViewInject(R.id.iv_head_left)
    ImageView            iv_head_left;

    @ViewInject(R.id.rl_bg)
    RelativeLayout       rl_bg;

    @ViewInject(R.id.lv_oe_list)
    private PullableListView    mPullRefreshListView;

    @ViewInject(R.id.main)
    RelativeLayout              main;

    private OrderExpressAdapter orderExpressAdapter;

    /**
     * Holds the rows last shown; a non-empty reply replaces it rather than adding to it.
     */
    private List<OrderExpressModel> expressList;

    private ApiClient               apiClient;

    private OrderExpressApi         orderExpressApi;

    private ListView  lv_oe_list;

    /**
     * The order to track, read once in onCreate; it is 0 when the intent carries no orderId extra.
     */
    private int orderId;

    /**
     * The row the list scrolls to after each rebuild; loadData resets it to 0, so every reload
     * shows the top entry.
     */
    private int       listPosition = 0;

    @Override
    protected void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_express_activity);
        // Must run before any injected field is used below, or those calls would hit null
        // references.
        ViewUtils.inject(this);
        iv_head_left.setOnClickListener(this);
        tv_head_title.setText("订单物流");
        orderId = getIntent().getIntExtra(
                "orderId", 0);
        apiClient = new ApiClient(this);
        orderExpressApi = new OrderExpressApi();
        expressList = new ArrayList<OrderExpressModel>();
        ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                .setOnPullListener(new PullToRefreshLayout.OnPullListener()
                {
                    @Override
                    public void onRefresh(
                            PullToRefreshLayout pullToRefreshLayout)
                    {
                        // 下拉刷新操作

                        loadData();
                    }

                    // The whole tracking list arrives in one response with no paging, so a pull-up
                    // just closes the load-more state as succeeded right away.
                    @Override
                    public void onLoadMore(
                            PullToRefreshLayout pullToRefreshLayout)
                    {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                });
        // Plain ListView alias of the injected list view, used for setAdapter and setSelection.
        lv_oe_list = mPullRefreshListView;
        loadData();
    }

    /**
     * Sends the order id to the tracking request and updates the screen from the callback; each
     * call replaces the whole list.
     */
    private void loadData()
    {
        // Set on every call because the same request object is reused for each reload.
        orderExpressApi.setOrderId(orderId);
        apiClient.api(orderExpressApi,
                new ApiListener()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onComplete(
                            String response)
                    {
                        try
                        {
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds OrderExpressModel objects for the result list.
                            BaseModel<List<OrderExpressModel>> baseModel = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseModel<List<OrderExpressModel>>>()
                                            {
                                            }.getType());
                            listPosition = 0;
                            expressList.clear();
                            // A null result and an empty one both count as no tracking data and
                            // show the rl_bg view in place of the list.
                            if (null != baseModel.result
                                    && baseModel.result
                                            .size() > 0)
                            {
                                // The list field is swapped for the parsed result rather than
                                // filled, so the list cleared above is dropped; the adapter only
                                // sees the new list because initExpressList builds a fresh adapter.
                                expressList = baseModel.result;
                                rl_bg.setVisibility(View.GONE);
                                mPullRefreshListView
                                        .setVisibility(View.VISIBLE);
                                lv_oe_list.setVisibility(View.VISIBLE);
                            } else
                            {
                                rl_bg.setVisibility(View.VISIBLE);
                                mPullRefreshListView
                                        .setVisibility(View.GONE);
                                lv_oe_list.setVisibility(View.GONE);
                            }
                            // 0 = success
                            ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                                    .refreshFinish(PullToRefreshLayout.SUCCEED);
                            // Runs in both branches, so an empty reply still binds an adapter over
                            // the emptied list.
                            initExpressList();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(
                            String errorMsg)
                    {
                        // A failed request shows a short toast and closes both the refresh and
                        // load-more states as failed, so neither indicator keeps spinning.
                        ToastUtils.showShortToast(
                                OrderExpressActivity.this,
                                R.string.msg_list_null);
                        // 1 = failure
                        ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                                .loadmoreFinish(PullToRefreshLayout.FAIL);
                        ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                                .refreshFinish(PullToRefreshLayout.FAIL);
                    }

                    // Exceptions reported by the client close both pull states as failed and are
                    // logged, without a toast.
                    @Override
                    public void onException(
                            Exception e)
                    {
                        ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                                .loadmoreFinish(PullToRefreshLayout.FAIL);
                        ((PullToRefreshLayout) findViewById(R.id.oe_refresh_view))
                                .refreshFinish(PullToRefreshLayout.FAIL);
                        LogUtil.ErrorLog(e);
                    }
                }, true);
    }

    /**
     * Builds a new adapter each time instead of notifying the old one, which is how a replaced
     * expressList reaches the view, then scrolls to listPosition.
     */
    protected void initExpressList()
    {
        orderExpressAdapter = new OrderExpressAdapter(
                this, expressList);
        lv_oe_list.setAdapter(orderExpressAdapter);
        lv_oe_list.setSelection(listPosition);
    }

    /**
     * Reloads whenever the activity restarts after being stopped, such as when the user comes back
     * from another screen, so the data is fresh without a pull.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the header back arrow is handled; it acts like the system back key.
     */
    @Override
    public void onClick(
            View v)
    {
        switch (v.getId())
        {
            case R.id.iv_head_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the call in onPause so the analytics library can time each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
