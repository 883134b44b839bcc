/*
 * Shows a paged grid of products fetched with ActivityProductsApi, with pull-to-refresh and
 * pull-to-load-more. The pull listener sets the shared currentPage and isLoadMore fields before
 * calling loadData, and the response callbacks read them back. A refresh replaces the list with
 * page 1, a load-more appends the next page, and a failed load-more steps the page back. Tapping a
 * cell opens GoodsDetailActivity with that product's id and activity id. Every outcome of a
 * request finishes both the refresh and the load-more indicator.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.HomeProductAdapter;
import com.lannozo.www.api.ActivityProductsApi;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品列表界面
 */
public class NewProductListActivity extends Activity {
    /**
     * Refers to the same object as mPullRefreshGridView, assigned in onCreate, so the selector and
     * click listener apply to the pullable grid.
     */
    private GridView gridView;
    PullToRefreshLayout pullToRefreshLayout;
    private TextView txt_head_title;
    private PullableGridView mPullRefreshGridView;
    /**
     * The adapter displays this exact list. Load-more appends to it in place and notifies, while
     * refresh swaps in the response's list and must rebuild the adapter.
     */
    private List<ProductModel> list;
    private HomeProductAdapter homeProductAdapter;
    private ActivityProductsApi api;
    private ApiClient client;
    /**
     * One-based page sent as pageNo. For example, after two load-mores it is 3, and a failed third
     * load-more raises it to 4 and then drops it back to 3.
     */
    private int currentPage = 1;
    /**
     * Set by the pull listener just before each request, and read by the callbacks to choose
     * between appending and replacing and to decide whether to roll back the page.
     */
    private boolean isLoadMore = false;
    ImageView iv_head_left ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_list_activity);
        initView();

        client = new ApiClient(this);
        api = new ActivityProductsApi();

        list = new ArrayList<ProductModel>();
        mPullRefreshGridView = (PullableGridView) this.findViewById(R.id.prgl_product_list);
        pullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = false;
                currentPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = true;
                // The increment is undone when the request fails, so the next load-more asks for
                // this page again.
                currentPage++;
                loadData();
            }
        });
        gridView = mPullRefreshGridView;
        // A transparent selector suppresses the grid's default pressed highlight on product cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly, which matches the grid because the adapter is
                // always built over the current list object.
                ProductModel proModel = list.get(position);
                Intent in = new Intent(NewProductListActivity.this, GoodsDetailActivity.class);
                in.putExtra("id", proModel.id);
                // A null or empty activityId is sent as 0, and otherwise the text is parsed, so
                // "12" is sent as 12. Non-numeric text throws NumberFormatException before the
                // detail screen starts.
                in.putExtra("activityId", TextUtils.isEmpty(proModel.activityId) ? 0 : Integer.parseInt(proModel.activityId));
                LogUtil.Log("TAG", "商品专场活动ID:" + proModel.activityId);
                startActivity(in);
            }
        });
        // The first load runs with the defaults currentPage 1 and isLoadMore false, so it takes
        // the replace branch.
        loadData();
    }

    private void initView() {
        txt_head_title = (TextView) this.findViewById(R.id.tv_head_title);
        txt_head_title.setText("新品列表");
        iv_head_left = (ImageView)this.findViewById(R.id.iv_head_left);
        iv_head_left.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.iv_head_left){
                NewProductListActivity.this.onBackPressed();
            }
        }
    };
    protected void loadData() {
        /* 加载新品商品列表 */
        api = new ActivityProductsApi();
        // The request carries whatever page the pull listener left in currentPage. A refresh
        // always asks for page 1.
        api.setPageNo(currentPage);
        client.api(api, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String msg) {
                // Only a load-more advanced the page, so only a load-more is rolled back. A failed
                // refresh keeps page 1.
                if (isLoadMore) {
                    currentPage--;
                }
                // Both indicators are finished regardless of which gesture started the request.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                ToastUtils.showShortToast(NewProductListActivity.this, msg);
            }

            @Override
            public void onException(Exception e) {
                if (isLoadMore) {
                    currentPage--;
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {
                Gson gson = new Gson();
                BaseModel<List<ProductModel>> baseModel = gson.fromJson(response,
                        new TypeToken<BaseModel<List<ProductModel>>>() {
                        }.getType());
                // Appending reuses homeProductAdapter, which an earlier non-load-more completion
                // sets; when that load failed, the adapter is built here. On an empty page the
                // list is left unchanged.
                if (isLoadMore) {
                    if (baseModel.result != null && baseModel.result.size() > 0) {
                        list.addAll(baseModel.result);
                        if (homeProductAdapter == null) {
                            initProductList();
                        } else {
                            homeProductAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty load-more page is not rolled back. If page 3 comes back empty,
                        // currentPage stays 3 and the next load-more asks for page 4.
                        ToastUtils.showShortToast(NewProductListActivity.this, R.string.msg_list_null);
                    }
                } else {
                    // Clearing first empties the list the current adapter holds. With an empty
                    // result, the cleared list stays in place and initProductList binds an empty
                    // grid.
                    list.clear();
                    if (baseModel.result != null && baseModel.result.size() > 0) {
                        // The field now points to the response's list, so the old adapter no
                        // longer reflects list. initProductList below rebinds the grid to it.
                        list = baseModel.result;
                    } else {
                        ToastUtils.showShortToast(NewProductListActivity.this, "没有数据");
                    }
                    initProductList();
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }, true);
    }

    /**
     * Always constructs a new adapter over the current list, rather than notifying the existing
     * one.
     */
    protected void initProductList() {
        homeProductAdapter = new HomeProductAdapter(this, list);
        gridView.setAdapter(homeProductAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics count this screen's foreground time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
