/*
 * Shows a paged list of monthly settlement records for the current user and opens a record's
 * orders when a row is tapped. Every fetch goes through loadData, which sends the page number held
 * in currentPage with a page size of 10. isLoadMore decides what happens to the parsed rows. On
 * the first load, on a pull-down refresh and on a return to the screen, the rows replace the list
 * and initList rebuilds the adapter. On a pull-up, the rows are appended and the existing adapter
 * is notified. A failed request ends the pull animations and, for load-more, steps currentPage
 * back.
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
import com.lannozo.www.adapter.MonthlyOrderSettlementAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.MonthlyOrderSettlementApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MonthlyOrderSettlementModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MonthlyOrderSettlementActivity extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	@ViewInject(R.id.iv_head_left)
	ImageView iv_head_left;
	@ViewInject(R.id.rl_bg)
	RelativeLayout rl_bg;
	@ViewInject(R.id.lv_m_o_list)
	private PullableListView mPullRefreshListView;
	/**
	 * Points at the same view as mPullRefreshListView, assigned in onCreate after injection; both
	 * receive the same visibility changes.
	 */
	private ListView lv_m_o_list;
	@ViewInject(R.id.main)
	LinearLayout main;
	private MonthlyOrderSettlementAdapter monthlyOrderSettlementAdapter;
	private MonthlyOrderSettlementApi monthlyOrderSettlementApi;
	private MonthlyOrderSettlementModel monthlyOrderSettlementModel;
	private ArrayList<MonthlyOrderSettlementModel.SettleData> settlements;
	private ApiClient apiClient;
	/**
	 * 1-based number of the last page requested. onLoadMore raises it before the request and the
	 * failure paths lower it again, so if page 3 fails, the next pull asks for page 3 again.
	 */
	private int currentPage = 1;
	/**
	 * True while the pending request came from a pull-up; every response callback reads it to
	 * choose between appending and replacing.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set to the row count before an append and to 0 on a refresh; initList passes it to
	 * setSelection.
	 */
	private int listPosition = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_order_settlement_activity);
		// Fills the @ViewInject fields, which stay null before this call, so the listener and
		// title must be set after it.
		ViewUtils.inject(this);
		iv_head_left.setOnClickListener(this);
		tv_head_title.setText("\u6708\u7ed3\u7edf\u8ba1");
		apiClient = new ApiClient(this);
		monthlyOrderSettlementApi = new MonthlyOrderSettlementApi();
		settlements = new ArrayList();
		((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
				.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
					// A pull-down always restarts from page 1 in replace mode.
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						MonthlyOrderSettlementActivity.this.isLoadMore = false;
						MonthlyOrderSettlementActivity.this.currentPage = 1;
						MonthlyOrderSettlementActivity.this.loadData();
					}

					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						MonthlyOrderSettlementActivity.this.isLoadMore = true;
						MonthlyOrderSettlementActivity.this.currentPage += 1;
						MonthlyOrderSettlementActivity.this.loadData();
					}
				});
		lv_m_o_list = mPullRefreshListView;
		// The first load happens here; onRestart handles later returns, because it is not called
		// on the first start.
		loadData();
	}

	private void loadData() {
		// An empty uid is sent as 0 instead of being passed to parseInt.
		int userId = Integer.parseInt(TextUtils.isEmpty(UserInfoUtils.GetUid()) ? "0"
				: UserInfoUtils.GetUid());
		monthlyOrderSettlementApi.setUserId(userId);
		monthlyOrderSettlementApi.setPageNo(currentPage);
		monthlyOrderSettlementApi.setSize(10);
		apiClient.api(monthlyOrderSettlementApi, new ApiListener() {
			public void onStart() {
			}

			public void onException(Exception e) {
				// Only a pull-up advanced the page, so only a pull-up is rolled back.
				if (MonthlyOrderSettlementActivity.this.isLoadMore) {
					MonthlyOrderSettlementActivity.this.currentPage -= 1;
				}
				((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
						.loadmoreFinish(PullToRefreshLayout.FAIL);
				((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
						.refreshFinish(PullToRefreshLayout.FAIL);
				// Both finish calls are made whatever gesture started the request, so whichever
				// animation is running stops.
				LogUtil.ErrorLog(e);
			}

			public void onError(String message) {
				ToastUtils.showShortToast(
						MonthlyOrderSettlementActivity.this, R.string.msg_list_null);
				if (MonthlyOrderSettlementActivity.this.isLoadMore) {
					MonthlyOrderSettlementActivity.this.currentPage -= 1;
				}
				((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
						.loadmoreFinish(PullToRefreshLayout.FAIL);
				((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
						.refreshFinish(PullToRefreshLayout.FAIL);
			}

			public void onComplete(String result) {
				try {
					BaseModel<MonthlyOrderSettlementModel> baseModel = new Gson()
							.fromJson(
									result,
									new TypeToken<BaseModel<MonthlyOrderSettlementModel>>() {
									}.getType());
					if (MonthlyOrderSettlementActivity.this.isLoadMore) {
						// Records the row count before appending, e.g. 10 after one full page.
						MonthlyOrderSettlementActivity.this.listPosition = MonthlyOrderSettlementActivity.this.settlements
								.size();
						// A null result, null rows and zero rows all mean there is no further
						// page. The counter is stepped back so the same page is requested on the
						// next pull.
						if (baseModel.result == null
								|| baseModel.result.getRows() == null
								|| baseModel.result.getRows().size() <= 0) {
							ToastUtils.showShortToast(
									MonthlyOrderSettlementActivity.this, R.string.msg_list_null);
							MonthlyOrderSettlementActivity.this.currentPage -= 1;
							((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
									.loadmoreFinish(PullToRefreshLayout.FAIL);
						} else {
							MonthlyOrderSettlementActivity.this.settlements
									.addAll(baseModel.result.getRows());
							((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							MonthlyOrderSettlementActivity.this.monthlyOrderSettlementAdapter
									.notifyDataSetChanged();
						}
					} else {
						MonthlyOrderSettlementActivity.this.listPosition = 0;
						// A refresh discards every earlier page before the new first page is
						// applied.
						MonthlyOrderSettlementActivity.this.settlements.clear();
						if (baseModel.result == null
								|| baseModel.result.getRows() == null
								|| baseModel.result.getRows().size() <= 0) {
							// No rows: the empty-state background is shown in place of the list.
							MonthlyOrderSettlementActivity.this.rl_bg
									.setVisibility(View.VISIBLE);
							MonthlyOrderSettlementActivity.this.mPullRefreshListView
									.setVisibility(View.GONE);
							MonthlyOrderSettlementActivity.this.lv_m_o_list
									.setVisibility(View.GONE);
						} else {
							MonthlyOrderSettlementActivity.this.monthlyOrderSettlementModel = baseModel.result;
							// The field now refers to the parsed rows list. The item click
							// listener reads this field at tap time, so it indexes the list
							// currently shown.
							MonthlyOrderSettlementActivity.this.settlements = baseModel.result
									.getRows();
							MonthlyOrderSettlementActivity.this.rl_bg
									.setVisibility(View.GONE);
							MonthlyOrderSettlementActivity.this.mPullRefreshListView
									.setVisibility(View.VISIBLE);
							MonthlyOrderSettlementActivity.this.lv_m_o_list
									.setVisibility(View.VISIBLE);
						}
						((PullToRefreshLayout) findViewById(R.id.m_o_refresh_view))
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						// Called in both branches, but initList only builds an adapter once
						// monthlyOrderSettlementModel has been set by a non-empty first page.
						initList();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, true);
	}

	protected void initList() {
		if (monthlyOrderSettlementModel != null) {
			// Builds a new adapter over the current settlements list on each refresh; appended
			// pages reuse it via notifyDataSetChanged.
			monthlyOrderSettlementAdapter = new MonthlyOrderSettlementAdapter(
					this, settlements);
			monthlyOrderSettlementAdapter
					.setOnItemClickListener(new MonthlyOrderSettlementAdapter.OnItemClickListener() {
						public void onItemClick(int position) {
							Intent intent = new Intent(
									MonthlyOrderSettlementActivity.this,
									MonthlyOrderActivity.class);
							// The tapped row's id is passed under the key
							// "orderMonthlySettlementId" for the order screen to read.
							intent.putExtra("orderMonthlySettlementId",
									settlements.get(position).id);
							startActivity(intent);
						}
					});
			lv_m_o_list.setAdapter(monthlyOrderSettlementAdapter);
			lv_m_o_list.setSelection(listPosition);
		}
	}

	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads from page 1 in replace mode, dropping any appended
		// pages.
		currentPage = 1;
		isLoadMore = false;
		loadData();
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_left:
			onBackPressed();
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
