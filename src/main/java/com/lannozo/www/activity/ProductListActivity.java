/*
 * Shows a paged grid of products filtered by the intent's extras, with pull-to-refresh,
 * pull-to-load-more, four sort tabs and a go-to-top button. onCreate copies the extras into filter
 * fields and then makes the first loadData call. loadData builds a fresh request from those
 * filters plus currentPage, sorting and the user id. The pull listener and the sort handler set
 * isLoadMore and currentPage before each call, and the response callbacks read them to choose
 * between replacing the list and rebuilding the adapter, or appending to it. A touch listener and
 * a scroll listener share y and isTop to decide when the go-to-top button shows.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.HomeProductAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmProductApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.ProcurementBean;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 产品列表
 */
public class ProductListActivity extends Activity {

    private String TAG = "ProductListActivity";

    /**
     * Wraps the grid and reports pull-down and pull-up gestures. loadData's callbacks always end
     * both of its animations, whichever one started.
     */
    PullToRefreshLayout pullToRefreshLayout;

    private PullableGridView mPullRefreshGridView;
    /**
     * Holds the items shown by the grid and is handed to the adapter. A refresh swaps in a new
     * list object, so the adapter must be rebuilt afterwards.
     */
    private List<ProductModel> list;

    private GridView gridView;
    private HomeProductAdapter homeProductAdapter;
    private TzmProductApi api;
    private ApiClient client;
    /**
     * Starts at 1. Load-more increments it, refresh and sort changes reset it, and failed
     * load-mores roll it back.
     */
    private int currentPage = 1;// 加载的页数

    /**
     * Set just before each loadData call and read when the response arrives. It decides between
     * appending and replacing, and whether a failure rolls back currentPage.
     */
    private boolean isLoadMore = false;// 当前的刷新状态，是否是加载更多，初始为刷新

    private int sorting = 4;//排序方式：4新款 1/11销量 2/22价格 6/66人气
    private String uid;

    private Integer typeId; //分类id
    private Integer subTypeId; //二级分类id
    private Integer brandid; //品牌id
    private String keys; //关键词
    private String mallType; //商城类型 1:采购商城  2:零售商城
    private String type; //商城类型 purchase:采购商城
    private Integer productAreaType; //产品区域类型
    private Integer display; //展示样式，为3时不作为请求参数
    private Integer labelId;//产品标签

    private ImageView iv_gotop;
    private RelativeLayout rl_popular;
    private RelativeLayout rl_price;
    private RelativeLayout rl_sales;
    private RelativeLayout rl_new;
    private TextView tv_popular, tv_price, tv_sales, tv_new;
    private ImageView iv_popular, iv_price, iv_sales;


    private String title;

    ImageView iv_head_left;
    private TextView txt_head_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzm_product_list_activity);
        try {
            // getIntExtra returns 0 for a missing extra, which loadData treats as unset.
            // getStringExtra returns null for a missing extra, also with no extras at all.
            typeId = getIntent().getIntExtra("typeId", 0);
            subTypeId = getIntent().getIntExtra("subTypeId", 0);
            brandid = getIntent().getIntExtra("brandid", 0);
            display = getIntent().getIntExtra("display", 0);
            keys = getIntent().getStringExtra("keys");
            title = getIntent().getStringExtra("title");
            mallType = getIntent().getStringExtra("mallType");
            type = getIntent().getStringExtra("type");
            productAreaType = getIntent().getIntExtra("productAreaType", 0);
            labelId = getIntent().getIntExtra("labelId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty type extra overrides the mallType extra: "purchase" gives "1" and any other
        // value gives "2". A null or empty type keeps whatever mallType was passed.
        if (!TextUtils.isEmpty(type)) {
            Log.e(TAG, "type: " + type);
            if (TextUtils.equals(type, "purchase")) {
                mallType = "1";
            } else {
                mallType = "2";
            }
        }
        // Must run before any load or tap, because the sort handler, the click listener and the
        // scroll callbacks all use the views it looks up.
        initView();

        client = new ApiClient(this);
        api = new TzmProductApi();
        list = new ArrayList<>();
        mPullRefreshGridView = (PullableGridView) findViewById(R.id.prgl_product_list);

        // The refresh handler starts again at page 1 and replaces the list. The load-more handler
        // asks for the next page and appends to the list.
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                isLoadMore = false;
                currentPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                isLoadMore = true;
                currentPage = currentPage + 1;
                loadData();
            }
        });

        // Refers to the same view as mPullRefreshGridView, only typed as a plain GridView for the
        // adapter and listener calls.
        gridView = mPullRefreshGridView;

        // A transparent selector stops the grid from drawing a highlight behind a tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes straight into list. This stays valid because list and the
                // adapter are always replaced together in initProductList, and appends go to the
                // object the adapter already holds.
                ProductModel item = list.get(i);
                Intent intent = new Intent(ProductListActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", item.id);
                // An empty activityId is sent as 0; otherwise the string is parsed as an int.
                intent.putExtra("activityId", TextUtils.isEmpty(item.activityId) ? 0 : Integer.parseInt(item.activityId));
                startActivity(intent);
            }
        });
        // Compares the finger's down and up positions. Returning false leaves the event to the
        // grid, so scrolling and item clicks still work.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: a touch going down at y=300 and up at y=450 moves 150 down, so
                        // the button appears, but only if the grid was not last seen resting at
                        // the top. Going down at 450 and up at 300 hides it.
                        if (event.getY() - y > 100 // 如果抬起和down键的位置大于100
                                && !isTop) {
                            showView();
                        } else if (y - event.getY() > 100) {
                            hideView();
                        }
                        break;
                }
                return false;
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isTop is only updated once scrolling settles, and the button is hidden when the
                // first item is visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0) {
                        isTop = true;
                        hideView();
                    } else {
                        isTop = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Starts with page 1, sort code 4 and the filters read above.
        loadData();
    }

    /**
     * y keeps the ACTION_DOWN position until the matching ACTION_UP. isTop starts true, so a
     * downward swipe cannot show the button before any scroll has settled away from the top.
     */
    private float y = 0;
    private boolean isTop = true;

    /**
     * Both helpers only change visibility when the button is in the opposite state.
     */
    private void showView() {
        if (iv_gotop.getVisibility() == View.GONE) {
            iv_gotop.setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        if (iv_gotop.getVisibility() == View.VISIBLE) {
            iv_gotop.setVisibility(View.GONE);
        }
    }

    /**
     * The back arrow, the go-to-top button and the four sort tabs share this one listener. Tab
     * taps are passed to the handler as message codes 1 to 4.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_head_left:
                    onBackPressed();
                    break;
                case R.id.iv_gotop:
                    gridView.smoothScrollToPosition(0);

                    break;

                case R.id.rl_new:

                    handler.sendEmptyMessage(4);
                    break;
                case R.id.rl_popular:
                    handler.sendEmptyMessage(1);
                    break;
                case R.id.rl_price:
                    handler.sendEmptyMessage(2);
                    break;

                case R.id.rl_sales:
                    handler.sendEmptyMessage(3);
                    break;

            }
        }
    };
    /**
     * Each sort message highlights its own tab in the base color, sets the others to black and
     * resets the other tab icons to tzm_266. It then reloads from page 1 in refresh mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    tv_popular.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.base));
                    tv_price.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_sales.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_new.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    iv_price.setImageResource(R.mipmap.tzm_266);
                    iv_sales.setImageResource(R.mipmap.tzm_266);

                    // Tapping the popularity tab toggles between two codes. From any other code,
                    // including after another tab, the first tap gives 66 with tzm_265, and a
                    // second tap gives 6 with tzm_264.
                    if (sorting == 66) {
                        sorting = 6;
                        iv_popular.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 66;
                        iv_popular.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                }
                break;
                case 2: {
                    tv_price.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.base));
                    tv_popular.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_sales.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_new.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    iv_popular.setImageResource(R.mipmap.tzm_266);
                    iv_sales.setImageResource(R.mipmap.tzm_266);
                    // Same toggle for price: for example, 4 becomes 22 on the first tap, 2 on the
                    // second and 22 again on the third.
                    if (sorting == 22) {
                        sorting = 2;
                        iv_price.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 22;
                        iv_price.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                }
                break;

                case 3: {

                    tv_sales.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.base));
                    tv_popular.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_price.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_new.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    iv_popular.setImageResource(R.mipmap.tzm_266);
                    iv_price.setImageResource(R.mipmap.tzm_266);
                    // Same toggle for sales, between 11 and 1.
                    if (sorting == 11) {
                        sorting = 1;
                        iv_sales.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 11;
                        iv_sales.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                }
                break;

                case 4: {

                    tv_new.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.base));
                    tv_sales.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_popular.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    tv_price.setTextColor(ContextCompat.getColor(ProductListActivity.this, R.color.black));
                    iv_popular.setImageResource(R.mipmap.tzm_266);
                    iv_price.setImageResource(R.mipmap.tzm_266);
                    iv_sales.setImageResource(R.mipmap.tzm_266);
                    // The new-arrivals tab has no second code; each tap sets 4 and resets all
                    // three icons.
                    sorting = 4;
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();

                }
                break;

            }
        }
    };

    private void initView() {
        txt_head_title = (TextView) findViewById(R.id.tv_head_title);

        // Falls back to a default heading when no title extra was passed.
        if (StringUtils.isNotEmpty(title)) {
            txt_head_title.setText(title);
        } else {
            txt_head_title.setText("产品列表");
        }

        iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
        iv_head_left.setOnClickListener(clickListener);

        tv_popular = (TextView) findViewById(R.id.tv_popular);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_new = (TextView) findViewById(R.id.tv_new);
        iv_popular = (ImageView) findViewById(R.id.iv_popular);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_sales = (ImageView) findViewById(R.id.iv_sales);
        rl_popular = (RelativeLayout) findViewById(R.id.rl_popular);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_sales = (RelativeLayout) findViewById(R.id.rl_sales);
        rl_new = (RelativeLayout) findViewById(R.id.rl_new);

        rl_new.setOnClickListener(clickListener);
        rl_popular.setOnClickListener(clickListener);
        rl_price.setOnClickListener(clickListener);
        rl_sales.setOnClickListener(clickListener);
        iv_gotop = (ImageView) findViewById(R.id.iv_gotop);
        iv_gotop.setOnClickListener(clickListener);

    }

    /**
     * A new request object is built on every call, so a filter left out here is simply not sent.
     * typeId, brandid, labelId and productAreaType are left out when 0, and display is left out
     * when 3.
     */
    protected void loadData() {
        api = new TzmProductApi();
        api.setSubTypeId(subTypeId);
        if (typeId != 0)
            api.setTypeId(typeId);
        if (brandid != 0)
            api.setBrandid(brandid);

        if (display != 3)
            api.setDisplay(display);
        if (labelId != 0)
            api.setLabelId(labelId);

        api.setSorting(sorting);
        api.setMallType(mallType);
        // Keywords are only added when non-empty.
        if (StringUtils.isNotEmpty(keys))
            api.setKeys(keys);

        if (typeId != 0) {
            api.setTypeId(typeId);
        }
        if (productAreaType != 0) {
            api.setProductAreaType(productAreaType);
        }

        api.setPageNo(currentPage);
        // A logged-out user is sent as uid 0.
        uid = UserInfoUtils.isLogin() ? UserInfoUtils.GetUid() : "0";
        api.setUid(Integer.parseInt(uid));
        Log.e(TAG, "typeId: " + typeId + " brandid: " + brandid + " sorting: " + sorting + "  mallType : " + mallType + " keys: " + keys + " currentPage: " + currentPage
                + " uid:" + uid + " display: " + display);
        client.api(api, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String result) {
                // The response is read as a BaseModel whose result is a list of products.
                BaseModel<List<ProductModel>> baseModel = new Gson().fromJson(result, new TypeToken<BaseModel<List<ProductModel>>>() {
                }.getType());
                // Load-more with no items leaves the list and page unchanged and only shows a
                // toast.
                if (isLoadMore) {
                    //上拉加载更多
                    if (baseModel.result != null && baseModel.result.size() > 0) {
                        // Appends to the list object the current adapter holds. When no refresh
                        // has created homeProductAdapter yet (the first load failed), it is built
                        // here.
                        list.addAll(baseModel.result);
                        if (homeProductAdapter == null) {
                            initProductList();
                        } else {
                            homeProductAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showShortToast(ProductListActivity.this, R.string.msg_list_null);
                    }

                } else {
                    // Refresh empties the current list first. When the server returns items, list
                    // is then pointed at the new object, so initProductList builds a new adapter
                    // around it. With no items, the grid is rebuilt over the empty list.
                    list.clear();
                    if (baseModel.result != null && baseModel.result.size() > 0) {
                        list = baseModel.result;
                    } else {
                        ToastUtils.showShortToast(ProductListActivity.this, "没有数据");
                    }

                    initProductList();
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onError(String resultDesc) {
                // A failed load-more steps currentPage back. For example, if page 3 fails, the
                // page returns to 2 and the next pull asks for 3 again. A failed refresh keeps
                // page 1.
                if (isLoadMore) {
                    currentPage = currentPage - 1;
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                ToastUtils.showShortToast(ProductListActivity.this, resultDesc);
            }

            @Override
            public void onException(Exception cause) {
                if (isLoadMore) {
                    currentPage = currentPage - 1;
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(cause);
            }
        }, true);
    }


    /**
     * Rebuilds the adapter around whichever list object is current.
     */
    protected void initProductList() {
        homeProductAdapter = new HomeProductAdapter(this, list);
        gridView.setAdapter(homeProductAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng analytics session tracking; pairs with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 友盟统计
         */
        MobclickAgent.onPause(this);
    }

    //查询采购申请状态，状态为1时按采购商城加载
    private void loadProcurement(String userId) {
        OkGo.<BaseModel<ProcurementBean>>get("https://api.shop.example/v5.0/userPurchaserApplyCurrent.do")
                .params("userId", userId)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProcurementBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ProcurementBean> responseData, Call call, Response response) {
                        if (responseData.result != null) {
                            if (responseData.result.getStatus() == 1) {
                                mallType = String.valueOf(responseData.result.getStatus());
                            } else {
                                mallType = null;
                            }
                            loadData();
                        } else {
                            mallType = null;
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(ProductListActivity.this, "网络错误");
                        Log.e(TAG, "onError: " + e);
                    }
                });

    }

}
