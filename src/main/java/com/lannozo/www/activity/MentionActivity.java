/*
 * Shows a paged, pull-to-refresh list of MentionBean rows fetched for the device's location and
 * hands the chosen row back to the caller. onCreate asks for one location fix, and
 * onLocationChanged stores lat/lng and calls initView, which reads the intent extras, creates the
 * API objects, wires the pull listener and makes the first loadData call. loadData fills
 * MentionApi with location, page, uid and either product fields or cart ids, and its listener
 * either appends rows to mentions or replaces them, then rebuilds or refreshes the adapter. A row
 * click or a back press with a non-empty list returns warehouseAddress, warehouseId and
 * warehouseName with RESULT_OK.
 */
package com.lannozo.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.lannozo.www.R;
import com.lannozo.www.adapter.MentionAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.MentionApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MentionBean;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MentionActivity extends AppCompatActivity implements TencentLocationListener {

    /**
     * Filled by MentionActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    ConstraintLayout cslTitle;
    private String TAG = "MentionActivity";
    private String submitType;
    private String cartids;
    private List<MentionBean.RowsBean> mentions;
    private ApiClient apiClient;
    private MentionApi mentionApi;
    private MentionAdapter adapter;
    /**
     * 1-based page sent as pageNo; load-more raises it before the request, and onError or
     * onException lower it again so the failed page is asked for next time.
     */
    private int currentPage = 1;
    private MentionBean mention;
    /**
     * Set by the pull listener before each loadData; the response handler reads it to choose
     * append or replace, and the failure handlers read it to undo the page increase.
     */
    private boolean isLoadMore = false;
    /**
     * Row the list scrolls to in initList: on load-more it is the old size, so 20 rows plus 10 new
     * ones keeps row 20 at the top.
     */
    private int listPosition = 0;
    /**
     * Null until onLocationChanged; initView, and so every loadData, runs only after both are set.
     */
    private Double lat, lng;

    private int productId, skuLinkId, num;
    /**
     * Also assigned by findViewById in initView; that later value is the one the list code uses.
     */
    @ViewInject(R.id.lv_mention_list)
    private PullableListView mPullRefreshListView;
    /**
     * Same view object as mPullRefreshListView after initView; initList attaches the adapter here.
     */
    private ListView lv_mention_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention);
        ButterKnife.bind(this);
        // The list is set up once the location arrives in onLocationChanged
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        // The callback is delivered on the main looper, so the view work in initView runs on the
        // UI thread.
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());


    }

    /**
     * Must run before any loadData: it creates apiClient, mentionApi and mentions. Missing int
     * extras become 0.
     */
    private void initView() {
        submitType = getIntent().getStringExtra("submitType");
        cartids = getIntent().getStringExtra("cartids");
        productId = getIntent().getIntExtra("productId", 0);
        skuLinkId = getIntent().getIntExtra("skuLinkId", 0);
        num = getIntent().getIntExtra("num", 0);
        apiClient = new ApiClient(this);
        mentionApi = new MentionApi();
        mentions = new ArrayList<>();
        mPullRefreshListView = findViewById(R.id.lv_mention_list);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.mention_refresh_view);
        // Refresh restarts from page 1 in replace mode; load-more asks for the next page in append
        // mode.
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
                currentPage += 1;
                loadData();
            }
        });
        lv_mention_list = mPullRefreshListView;
        // First load acts as a refresh, since isLoadMore starts false and currentPage at 1.
        loadData();
    }

    private void loadData() {
        mentionApi.setLat(String.valueOf(lat));
        mentionApi.setLng(String.valueOf(lng));
        mentionApi.setPageNo(currentPage);
        // Integer.parseInt throws NumberFormatException if the stored uid is not an integer,
        // before any request is sent.
        mentionApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        // "1" sends product id, sku link id and quantity; any other value, null included, sends
        // cartids instead.
        if ("1".equals(submitType)) {
            mentionApi.setProductId(productId);
            mentionApi.setSkuLinkId(skuLinkId);
            mentionApi.setNum(num);
        } else {
            mentionApi.setCartids(cartids);
        }
        apiClient.api(mentionApi, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String result) {
                try {
                    Gson gson = new Gson();
                    BaseModel baseModel = gson.fromJson(result, new TypeToken<BaseModel<MentionBean>>() {
                    }.getType());
                    if (isLoadMore) {
                        // Remember the old row count before appending so initList can keep that
                        // row in view.
                        listPosition = mentions.size();
                        // A null result or empty rows ends load-more with FAIL and a toast and
                        // leaves mentions as it was.
                        if (baseModel.result != null && ((MentionBean) baseModel.result).getRows().size() > 0) {
                            mentions.addAll(((MentionBean) baseModel.result).getRows());
                            ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // No adapter yet when the first load failed: initList builds it.
                            if (adapter == null) {
                                initList();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showShortToast(MentionActivity.this, R.string.msg_list_null);
                            ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        // Replace mode: the list is emptied and, with rows, swapped for the
                        // response's own list, so later load-more appends go into that list.
                        listPosition = 0;
                        mentions.clear();
                        if (baseModel.result != null && ((MentionBean) baseModel.result).getRows().size() > 0) {
                            mentions = ((MentionBean) baseModel.result).getRows();
                            mention = (MentionBean) baseModel.result;
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            lv_mention_list.setVisibility(View.VISIBLE);
                        } else {
                            // With no rows, the list is hidden and initList still builds an
                            // adapter over the empty list.
                            mPullRefreshListView.setVisibility(View.GONE);
                            lv_mention_list.setVisibility(View.GONE);
                        }
                        ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Every refresh builds a new adapter rather than notifying the old one.
                        initList();
                    }
                } catch (Exception e) {
                    // Parse and cast failures end the request as a failed one does.
                    e.printStackTrace();
                    // Calls the listener's own onException below, which ends both pull states with
                    // FAIL.
                    onException(e);
                }

            }

            @Override
            public void onError(String message) {
                // Both loadmoreFinish and refreshFinish get FAIL because the handler does not
                // check which gesture is in progress.
                ToastUtils.showShortToast(MentionActivity.this, R.string.msg_list_null);
                if (isLoadMore) {
                    currentPage -= 1;
                }
                ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onException(Exception ex) {
                if (isLoadMore) {
                    currentPage -= 1;
                }
                ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
                ((PullToRefreshLayout) findViewById(R.id.mention_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
                LogUtil.ErrorLog(ex);
            }
        }, true);
    }

    /**
     * A new adapter is built over the current list each time. A row click returns that entry with
     * RESULT_OK and closes the screen.
     */
    protected void initList() {
        // mentions is null only before initView has run.
        if (mentions != null) {
            adapter = new MentionAdapter(MentionActivity.this, mentions);
            adapter.setOnItemClicked(new MentionAdapter.OnItemClicked() {
                @Override
                public void onItemClicked(MentionBean.RowsBean mentionItem, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("warehouseAddress", mentionItem.getAddress());
                    // Concatenating with "" sends the id as a String; a null name likewise becomes
                    // "null".
                    intent.putExtra("warehouseId", mentionItem.getId() + "");
                    intent.putExtra("warehouseName", mentionItem.getName() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            lv_mention_list.setAdapter(adapter);
            // 设置listview从position行开始显示数据
            lv_mention_list.setSelection(listPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // With at least one row, the first row is returned as the default choice; with none, no
        // result is set, so the caller gets the default RESULT_CANCELED.
        if (mentions != null && !mentions.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("warehouseAddress", mentions.get(0).getAddress() + "");
            intent.putExtra("warehouseId", mentions.get(0).getId() + "");
            intent.putExtra("warehouseName", mentions.get(0).getName() + "");
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        lat = tencentLocation.getLatitude();
        lng = tencentLocation.getLongitude();
        // The list is set up only now, so the first request carries this fix.
        initView();
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
