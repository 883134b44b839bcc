/*
 * Shows one order's products waiting for a review in a paged pull-to-refresh list and opens the
 * review screen for a tapped item. Pulling down resets pageNo to 1 and replaces the list; pulling
 * up moves to the next page and appends its items. The isLoadMore flag, set by each pull before it
 * calls loadData, tells the shared callback whether to append or replace. When a review is posted
 * successfully, this screen closes as well.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CommentProductAdapter;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CommentCenterModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CommentProductActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_head_left)
    private ImageView iv_head_left;
    @ViewInject(R.id.tv_head_title)
    private TextView txt_head_title;

    @ViewInject(R.id.lv_order_list)
    private PullableListView mPullRefreshListView;
    /**
     * The same view object as mPullRefreshListView, held under the ListView type.
     */
    private ListView lv_order_list;
    @ViewInject(R.id.rl_bg)
    private RelativeLayout rl_bg;
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout trPull;
    /**
     * Pages count from 1; it is reset to 1 on refresh.
     */
    private int pageNo = 1;
    /**
     * Set by the pull listener before each request and read by the callbacks to choose between
     * appending and replacing.
     */
    private boolean isLoadMore = false;
    private int listPosition = 0;
    CommentProductAdapter commentProductAdapter;
    /**
     * Read from the "orderId" extra, 0 if absent, and sent as the "oid" parameter.
     */
    int orderId;
    /**
     * Replaced by the first page's result and extended by later pages; the adapter is built over
     * this list.
     */
    ArrayList<CommentCenterModel> commentCenterModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_product_activity);
        ViewUtils.inject(this);
        txt_head_title.setText("评价中心");
        iv_head_left.setOnClickListener(this);
        commentCenterModels = new ArrayList<>();
        trPull.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore=false;
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore=true;
                // The page number goes up before the request and is rolled back if the request
                // fails.
                pageNo++;
                loadData();
            }
        });
        lv_order_list = mPullRefreshListView;
        orderId = getIntent().getIntExtra("orderId", 0);
        // The first load runs with isLoadMore false and pageNo 1, so it takes the same path as a
        // refresh.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
        }
    }

    private void loadData() {
        OkGo.get("https://api.shop.example/v5.0/commentCenter.do").params("oid", String.valueOf(orderId)).params("pageNo", pageNo).tag(this).execute((new JsonCallback<BaseModel<ArrayList<CommentCenterModel>>>() {

            @Override
            public void onSuccess(BaseModel<ArrayList<CommentCenterModel>> arrayListBaseModel, Call call, Response response) {
                if (isLoadMore) {
                    // If no non-empty first page was ever shown, the adapter is null, so appended
                    // items stay in the list but are not displayed.
                    commentCenterModels.addAll(arrayListBaseModel.result);
                    if (commentProductAdapter != null) {
                        commentProductAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A new list object arrives here, so the adapter is rebuilt below to show it
                    // instead of the old one.
                    commentCenterModels = arrayListBaseModel.result;
                    if (commentCenterModels.size() > 0) {
                        if (lv_order_list.getVisibility() == View.GONE) {
                            lv_order_list.setVisibility(View.VISIBLE);
                        }
                        rl_bg.setVisibility(View.GONE);
                        commentProductAdapter = new CommentProductAdapter(CommentProductActivity.this, commentCenterModels);
                        lv_order_list.setAdapter(commentProductAdapter);
                        commentProductAdapter.setOnItemClickListener(new CommentProductAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View iv_add_comment, String id, String productImg) {
                                // Passes the two extras that CommentAddActivity reads in its
                                // onCreate.
                                Intent intent = new Intent(CommentProductActivity.this, CommentAddActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("productImg",productImg);
                                // Request code 33 is the one onActivityResult checks to decide
                                // whether to close this screen.
                                startActivityForResult(intent,33);
                            }
                        });
                    } else {
                        // An empty first page hides the list and shows the rl_bg background
                        // instead.
                        lv_order_list.setVisibility(View.GONE);
                        rl_bg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (isLoadMore) {
                    pageNo--;
                }
            }

            @Override
            public void onAfter(BaseModel<ArrayList<CommentCenterModel>> arrayListBaseModel, Exception e) {
                super.onAfter(arrayListBaseModel, e);
                // This runs after success and error alike, so both the refresh and load-more
                // indicators always stop: succeeded without an exception, failed with one.
                trPull.refreshFinish(e == null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
                // Both finish calls are made on every request, whichever pull started it.
                trPull.loadmoreFinish(e == null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post in the review screen closes this screen as well, without reloading the
        // list.
        if (resultCode==RESULT_OK){
            if (requestCode==33){
                finish();
            }
        }
    }
}
