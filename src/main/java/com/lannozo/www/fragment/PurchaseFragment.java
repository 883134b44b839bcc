/*
 * Shows a paged, sortable grid of products for mallType "1", fetched through TzmProductApi and
 * ApiClient. onCreateView binds the views and calls initView, which wires the listeners and asks
 * for the first page. loadData builds each request from the shared fields sorting, mallType and
 * currentPage. Its callback either appends the response to list (load-more) or replaces list and
 * rebuilds the adapter (refresh). The four sort tabs reach onClick, which posts a message to
 * handler; each handler case recolors the tabs, sets sorting and reloads from page 1. Touch and
 * scroll listeners show or hide the back-to-top button.
 */
package com.lannozo.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.R;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.PurchaseActivity;
import com.lannozo.www.adapter.HomeProductAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmProductApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PercentLinearLayout;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFragment extends Fragment{

    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.tv_head_title)
    TextView tvHeadTitle;
    @BindView(R.id.tv_head_right)
    TextView tvHeadRight;
    @BindView(R.id.iv_collcet)
    ImageView ivCollcet;
    @BindView(R.id.iv_cancel_collcet)
    ImageView ivCancelCollcet;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.rl_new)
    RelativeLayout rlNew;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.iv_price)
    ImageView ivPrice;
    @BindView(R.id.rl_price)
    RelativeLayout rlPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.iv_sales)
    ImageView ivSales;
    @BindView(R.id.rl_sales)
    RelativeLayout rlSales;
    @BindView(R.id.tv_popular)
    TextView tvPopular;
    @BindView(R.id.iv_popular)
    ImageView ivPopular;
    @BindView(R.id.rl_popular)
    RelativeLayout rlPopular;
    @BindView(R.id.prgl_product_list)
    PullableGridView prglProductList;
    @BindView(R.id.iv_gotop)
    ImageView ivGotop;
    @BindView(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    /**
     * Returned by ButterKnife.bind; calling unbind in onDestroyView sets the bound view fields to
     * null, which is why the API callbacks test refreshView before touching the screen.
     */
    private Unbinder unbinder;
    private String TAG = "PurchaseFragment";
    private TzmProductApi api;
    private ApiClient client;
    /**
     * Backs the adapter. Load-more appends to this same object, while a refresh points the field
     * at the response's list, so the adapter has to be rebuilt by initProductList to see it.
     */
    private List<ProductModel> list;
    /**
     * 1-based page sent to the API. It is raised before a load-more request, lowered again if that
     * request fails, and reset to 1 by a refresh or a tab tap.
     */
    private int currentPage = 1;
    private HomeProductAdapter homeProductAdapter;
    /**
     * Read when a response arrives, not when it was requested, so it reflects the most recent
     * request started; it chooses append versus replace.
     */
    private boolean isLoadMore = false;
    /**
     * True at start and whenever the grid comes to rest with position 0 first; a downward swipe
     * shows the back-to-top button only while this is false.
     */
    private boolean isTop = true;
    /**
     * Y coordinate of the last ACTION_DOWN on the grid, kept so ACTION_UP can measure the swipe
     * distance.
     */
    private float y = 0;

    /**
     * Sort code passed to setSorting. The new tab sets 4, which is also the start value; each of
     * the other tabs toggles between a pair: popular 66/6, price 22/2, sales 11/1. Example: from
     * 4, a first price tap gives 22, a second gives 2, a third gives 22 again.
     */
    private int sorting = 4;
    private String mallType;

    @BindView(R.id.ll_tp)
    PercentLinearLayout llTp;
    private Integer brandid;
    private String keys;
    private Integer typeId;
    private Integer subTypeId;
    private Integer display;
    private String uid;

    /**
     * The argument Bundle stays empty; nothing in the fragment reads arguments.
     */
    public static PurchaseFragment newInstance() {
        Bundle args = new Bundle();
        PurchaseFragment fragment = new PurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views must be bound before initView runs, since it touches them immediately.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_purchase, container, false);
        unbinder = ButterKnife.bind(this, v);
        initView();
        return v;
    }

    /**
     * Runs on every onCreateView, so client, api and list are recreated and all listeners set
     * again. It ends by requesting data with whatever sorting and currentPage the fields hold at
     * that moment.
     */
    private void initView() {
        ivHeadRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(intent);
            }
        });
        // Must be set before the loadData call at the end of initView, which sends it.
        mallType = "1";
        ivHeadLeft.setVisibility(View.GONE);
        tvHeadTitle.setText("采购专区");
        ivHeadRight.setVisibility(View.VISIBLE);
        ivHeadRight.setImageResource(R.mipmap.common_tab_question_click);

        client = new ApiClient(getActivity());
        api = new TzmProductApi();
        list = new ArrayList<>();

        // Pull-down resets to page 1 and replaces the list; pull-up asks for the next page and
        // appends. loadData's callbacks end the pull by calling loadmoreFinish and refreshFinish.
        refreshView.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = false;
                currentPage = 1;
                loadData();
                Log.e(TAG, "onRefresh: ");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = true;
                currentPage++;
                loadData();
            }
        });

        //点击商品item
        prglProductList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // position indexes list directly; the adapter is always built on, or appended through,
        // this same list, so the two agree.
        prglProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductModel productModel = list.get(position);
                //跳到商品详情
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("id", productModel.id);
                // A null or empty activityId is sent as 0; any other value must parse as an int,
                // or parseInt throws NumberFormatException.
                intent.putExtra("activityId", TextUtils.isEmpty(productModel.activityId) ? 0 : Integer.parseInt(productModel.activityId));

                Log.e(TAG, "商品专场活动ID:"+productModel.activityId);
                startActivity(intent);
            }
        });
        // Returns false so the grid still scrolls and handles clicks. Distances are in pixels.
        // Example: a finger down at y=500 and up at y=650 is a 150 px downward swipe, over 100, so
        // the button shows if isTop is false; down at 650 and up at 500 hides it.
        prglProductList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        break;//滑动时存储Y的坐标
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - y > 100 && !isTop) {//向下滑超过100显示出来
                            showView();
                        } else if (y - event.getY() > 100) {//向上滑超过100隐藏
                            hideView();
                        }
                        break;
                }
                return false;
            }
        });
        // Only a stop (SCROLL_STATE_IDLE) updates isTop. Coming to rest at the first item hides
        // the button; resting anywhere else clears isTop so a later downward swipe may show it.
        prglProductList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = view.getFirstVisiblePosition();
                    if (firstVisibleItemPosition == 0) {
                        isTop = true;
                        hideView();
                    } else {
                        isTop = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


        });

        loadData();
    }

    /**
     * Only a GONE button is changed, so one that is INVISIBLE stays as it is; hideView likewise
     * changes only a VISIBLE one.
     */
    private void showView() {
        if (ivGotop.getVisibility() == View.GONE) {
            ivGotop.setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        if (ivGotop.getVisibility() == View.VISIBLE) {
            ivGotop.setVisibility(View.GONE);
        }
    }

    /**
     * A new TzmProductApi is built for each request, so every call starts from a fresh parameter
     * object. The fields it reads are sorting, mallType, currentPage and the login state.
     */
    private void loadData() {

        api = new TzmProductApi();

        api.setSorting(sorting);
        api.setMallType(mallType);
        api.setPageNo(currentPage);
        // "0" stands in for the uid when no user is logged in; either way the string has to parse
        // as an int for setUid.
        uid = UserInfoUtils.isLogin() ? UserInfoUtils.GetUid() : "0";
        api.setUid(Integer.parseInt(uid));

        Log.e(TAG, "typeId: "+typeId + " brandid: "+ brandid + " sorting: "+sorting + "  mallType : "+mallType+" keys: "+keys + "uid : "+uid);

        client.api(api, new ApiListener() {

            @Override
            public void onComplete(String response) {
                // The views are unbound once the screen is gone (onDestroyView).
                if (refreshView == null) {
                    return;
                }
                // The response JSON is read as a BaseModel whose result is a list of ProductModel;
                // an empty page shows up as a null or empty result.
                BaseModel<List<ProductModel>> model = new Gson().fromJson(response, new TypeToken<BaseModel<List<ProductModel>>>() {
                }.getType());

                // In load-more, the adapter already holds list, so notifyDataSetChanged is enough
                // after the append. An empty page only shows a toast and keeps the items already
                // loaded.
                if (isLoadMore) {
                    if (model.result != null && model.result.size() > 0) {
                        list.addAll(model.result);
                        homeProductAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), R.string.msg_list_null);
                    }
                } else {
                    // On refresh, list is cleared, then replaced by the response's list when it
                    // has items. initProductList builds a new adapter over whichever list results,
                    // so an empty response leaves an empty grid.
                    list.clear();
                    if (model.result != null && model.result.size() > 0) {
                        list = model.result;
                    } else {
                        ToastUtils.showShortToast(getActivity(), "没有数据");
                    }
                    initProductList();
                }

                // Both finish calls run whatever kind of pull is in progress. 0 is passed on
                // success here and 1 on the failure paths.
                refreshView.loadmoreFinish(0);
                refreshView.refreshFinish(0);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorMessage) {
                // A failed next page is asked for again by the next pull.
                if (isLoadMore) {
                    currentPage--;
                }
                // The page is rolled back before this null check, so currentPage stays consistent
                // even when the views are already unbound.
                if (refreshView == null) {
                    return;
                }
                refreshView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
                ToastUtils.showShortToast(getActivity(), errorMessage);
            }

            @Override
            public void onException(Exception e) {
                // Same rollback and pull finish as onError, but the exception is written to the
                // log instead of being shown as a toast.
                if (isLoadMore) {
                    currentPage--;
                }
                if (refreshView == null) {
                    return;
                }
                refreshView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
                LogUtil.ErrorLog(e);

            }
        }, true);
    }

    /**
     * Needed after each refresh, because list may now be a different object from the one the old
     * adapter was given.
     */
    private void initProductList() {
        homeProductAdapter = new HomeProductAdapter(getActivity(), list);
        prglProductList.setAdapter(homeProductAdapter);
        homeProductAdapter.notifyDataSetChanged();
    }

    /**
     * Tab taps are posted to handler as messages whose code picks the case (4 new, 2 price, 3
     * sales, 1 popular). The back-to-top icon just scrolls smoothly to the first item.
     */
    @OnClick({R.id.rl_new, R.id.rl_price, R.id.rl_sales, R.id.rl_popular, R.id.iv_gotop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_new:
                handler.sendEmptyMessage(4);
                break;
            case R.id.rl_price:
                handler.sendEmptyMessage(2);
                break;
            case R.id.rl_sales:
                handler.sendEmptyMessage(3);
                break;
            case R.id.rl_popular:
                handler.sendEmptyMessage(1);
                break;
            case R.id.iv_gotop:
                prglProductList.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment, so handleMessage runs there. Each case colors the chosen tab with R.color.base and
     * the others black, resets the other arrow icons, sets sorting and reloads page 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 1:
                    tvPopular.setTextColor(ContextCompat.getColor(getActivity(), R.color.base));
                    tvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvNew.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                    ivPrice.setImageResource(R.mipmap.tzm_266);
                    ivSales.setImageResource(R.mipmap.tzm_266);

                    // Tapping popular again flips 66 to 6 and shows tzm_264. From any other value,
                    // including another tab's code, it starts at 66 with tzm_265. The price and
                    // sales cases follow the same pattern with their own pairs.
                    if (sorting == 66) {
                        sorting = 6;
                        ivPopular.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 66;
                        ivPopular.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                    break;

                case 2:
                    tvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.base));
                    tvPopular.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvNew.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    ivPopular.setImageResource(R.mipmap.tzm_266);
                    ivSales.setImageResource(R.mipmap.tzm_266);
                    if (sorting == 22) {
                        sorting = 2;
                        ivPrice.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 22;
                        ivPrice.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();

                    break;

                case 3:
                    tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.base));
                    tvPopular.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvNew.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    ivPopular.setImageResource(R.mipmap.tzm_266);
                    ivPrice.setImageResource(R.mipmap.tzm_266);
                    if (sorting == 11) {
                        sorting = 1;
                        ivSales.setImageResource(R.mipmap.tzm_264);
                    } else {
                        sorting = 11;
                        ivSales.setImageResource(R.mipmap.tzm_265);
                    }
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                    break;

                // The new tab has no toggle: sorting is set to 4 and all three arrow icons are
                // reset.
                case 4:
                    tvNew.setTextColor(ContextCompat.getColor(getActivity(), R.color.base));
                    tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvPopular.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    ivPopular.setImageResource(R.mipmap.tzm_266);
                    ivPrice.setImageResource(R.mipmap.tzm_266);
                    ivSales.setImageResource(R.mipmap.tzm_266);
                    sorting = 4;
                    isLoadMore = false;
                    currentPage = 1;
                    loadData();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound view field is null until the next onCreateView binds again.
        unbinder.unbind();
    }
}
