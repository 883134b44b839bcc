/*
 * Shows the signed-in user's orders in one list, filtered by one of five status tabs, with
 * pull-down refresh and pull-up paging. Tab clicks, the incoming "status" extra, pulls, an order
 * cancellation and a restart each set mark, currentPage and isLoadMore, then call loadData, which
 * sends status, page and user id to the order API. The response callback either appends a page to
 * tzmMyorderModels or replaces the list and rebuilds the adapter through initOrderList, switching
 * between the list and the empty background. Tab highlighting is separate: the tab index is posted
 * to handler, which recolors the labels and underlines.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的订单，直接根据状态不同重复布局
 */
public class OrderListActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_head_title)
	private TextView txt_head_title;
	@ViewInject(R.id.iv_head_left)
	private ImageView iv_head_left;
	// 全部 待付款 待发货 待收货 已完成
	@ViewInject(R.id.tv_all)
	TextView tv_all;
	@ViewInject(R.id.tv_daifu)
	TextView tv_daifu;
	@ViewInject(R.id.tv_daifahuo)
	TextView tv_daifahuo;
	@ViewInject(R.id.tv_daishouhuo)
	TextView tv_daishouhuo;
	@ViewInject(R.id.tv_yiwancheng)
	TextView tv_yiwancheng;
	@ViewInject(R.id.v_all)
	View v_all;
	@ViewInject(R.id.v_daifu)
	View v_daifu;
	@ViewInject(R.id.v_daifahuo)
	View v_daifahuo;
	@ViewInject(R.id.v_daishouhuo)
	View v_daishouhuo;
	@ViewInject(R.id.v_yiwancheng)
	View v_yiwancheng;
	@ViewInject(R.id.lv_order_list)
	private PullableListView mPullRefreshListView;
	@ViewInject(R.id.rl_bg)
	private RelativeLayout rl_bg;

	private ApiClient apiClient;
	private TzmMyordertApi tzmMyordertApi;
	/**
	 * Rows shown by the list: swapped for the response list on a refresh and extended in place on
	 * load-more, so it must keep pointing at the list the adapter was built with.
	 */
	private ArrayList<MyorderModel> tzmMyorderModels;
	private OrderListAdapter tzmOrderListAdapter;
	private ListView lv_order_list;
	// 当前页数
	private int currentPage = 1;
	// 是否加载更多
	private boolean isLoadMore = false;
	// 列表加载后定位到的位置
	private int listPosition = 0;
	// 当前选中的订单状态
	private int mark = 0;

	/**
	 * Created during construction of the Activity, so it is bound to the main thread and its tab
	 * recoloring runs on a later pass of the UI loop, not inside the posting call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the tab index 0 to 4, the same value as mark; any other value, such as
			// an unexpected "status" extra, matches no case and leaves every tab's colors
			// unchanged.
			switch (msg.what) {
			case 0:
				// 全部
				tv_all.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				tv_daifu.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifahuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daishouhuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_yiwancheng.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));

				v_all.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				v_daifu.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifahuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daishouhuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_yiwancheng.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				break;
			case 1:
				// 待付款
				tv_all.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifu.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				tv_daifahuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daishouhuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_yiwancheng.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));

				v_all.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifu.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				v_daifahuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daishouhuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_yiwancheng.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				break;
			case 2:
				// 待发货
				tv_all.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifu.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifahuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				tv_daishouhuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_yiwancheng.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));

				v_all.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifu.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifahuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				v_daishouhuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_yiwancheng.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				break;
			case 3:
				// 待收货
				tv_all.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifu.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifahuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daishouhuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				tv_yiwancheng.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));

				v_all.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifu.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifahuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daishouhuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				v_yiwancheng.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				break;
			case 4:
				// 已完成
				tv_all.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifu.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daifahuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_daishouhuo.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.black));
				tv_yiwancheng.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));

				v_all.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifu.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daifahuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_daishouhuo.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.translucent));
				v_yiwancheng.setBackgroundColor(ContextCompat.getColor(OrderListActivity.this, R.color.base));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzm_order_list_activity);
		// Fills the @ViewInject fields, so it must follow setContentView and come before any of
		// those fields is touched.
		ViewUtils.inject(this);
		txt_head_title.setText("我的订单");
		iv_head_left.setOnClickListener(this);

		tv_all.setOnClickListener(this);
		tv_daifu.setOnClickListener(this);
		tv_daifahuo.setOnClickListener(this);
		tv_daishouhuo.setOnClickListener(this);
		tv_yiwancheng.setOnClickListener(this);

		apiClient = new ApiClient(this);
		tzmMyordertApi = new TzmMyordertApi();
		tzmMyorderModels = new ArrayList<>();

		// 下拉刷新/上拉加载更多
		PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Both pulls reuse the current mark, so paging and refreshing always stay inside the
		// selected status tab.
		ptrl_course_list.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isLoadMore = false;
				currentPage = 1;
				loadData(mark);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				isLoadMore = true;
				// The page number is raised before the request; the empty-result, error and
				// exception paths lower it again, so for example a failed pull from page 2 asks
				// for page 3 a second time on the next pull.
				currentPage++;
				loadData(mark);
			}
		});

		// The same view under a second name; setVisibility calls made through both names act on
		// one object.
		lv_order_list = mPullRefreshListView;
		// 初始状态由传入的 status 决定
		mark = getIntent().getIntExtra("status", 0);
		// Highlights the tab matching the status passed by the caller, defaulting to 0 when the
		// extra is absent, before the first request is sent.
		handler.sendEmptyMessage(mark);
		
		LogUtil.Log("mark:=========" + mark);

		// 请求网络数据
		loadData(mark);
		
	}

	/**
	 * Configures the shared request object and sends it; isLoadMore and currentPage must already
	 * be set, because the callbacks read them to choose between append and replace and to roll the
	 * page back.
	 */
	private void loadData(int orderStatus) {
		tzmMyordertApi.setOrderStatus(orderStatus);
		tzmMyordertApi.setPageNo(currentPage);
		// The stored uid must be a decimal integer string, since parseInt throws here before any
		// request is made.
		tzmMyordertApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
		apiClient.api(tzmMyordertApi, new ApiListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String response) {
				try {
					// Parses the whole reply into BaseModel whose result is the order page;
					// malformed JSON throws and lands in the catch below.
					BaseModel<ArrayList<MyorderModel>> baseModel = new Gson().fromJson(response, new TypeToken<BaseModel<ArrayList<MyorderModel>>>() {
					}.getType());

					if (isLoadMore) {
						// Records the row count before appending, which is where the new page
						// begins.
						listPosition = tzmMyorderModels.size();
						// 加载更多
						if (baseModel.result != null && baseModel.result.size()>0) {
							// Appends in place and only notifies the adapter, so the rows already
							// shown and the scroll position are kept.
							tzmMyorderModels.addAll(baseModel.result);
							PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
							ptrl_course_list.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							tzmOrderListAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showShortToast(OrderListActivity.this, R.string.msg_list_null);
							// An empty page means the end was reached, so the page number goes
							// back to the last one that held data.
							currentPage--;
							PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
							ptrl_course_list.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						listPosition = 0;
						// Clearing first means an empty or null result still leaves an empty list
						// for initOrderList.
						tzmMyorderModels.clear();
						if (baseModel.result != null && baseModel.result.size()>0) {
							// The field now points at the response list, which is why the adapter
							// is rebuilt below rather than notified.
							tzmMyorderModels = baseModel.result;
							rl_bg.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
							lv_order_list.setVisibility(View.VISIBLE);
						} else {
							// Empty first page: the placeholder background replaces the list.
							rl_bg.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
							lv_order_list.setVisibility(View.GONE);
						}
						PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
						ptrl_course_list.refreshFinish(PullToRefreshLayout.SUCCEED);
						// Rebuilds the adapter over the new list and scrolls to listPosition,
						// which is 0 on this path.
						initOrderList();
					}
				} catch (Exception e) {
					// Parse or UI errors reuse the API exception path, so the pull indicator is
					// closed and the page rolled back.
					onException(e);
				}
			}

			@Override
			public void onError(String error) {
				ToastUtils.showShortToast(OrderListActivity.this, R.string.msg_list_null);
				// Only a load-more raised the page, so only then is it lowered.
				if (isLoadMore) {
					currentPage--;
				}
				// Both the load-more and the refresh indicators are closed as failed, since this
				// path does not check which pull started the request.
				PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
				ptrl_course_list.loadmoreFinish(PullToRefreshLayout.FAIL);
				PullToRefreshLayout ptrl_course_list2 = (PullToRefreshLayout) findViewById(R.id.refresh_view);
				ptrl_course_list2.refreshFinish(PullToRefreshLayout.FAIL);
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage--;
				}
				PullToRefreshLayout ptrl_course_list = (PullToRefreshLayout) findViewById(R.id.refresh_view);
				ptrl_course_list.loadmoreFinish(PullToRefreshLayout.FAIL);
				PullToRefreshLayout ptrl_course_list2 = (PullToRefreshLayout) findViewById(R.id.refresh_view);
				ptrl_course_list2.refreshFinish(PullToRefreshLayout.FAIL);
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	/**
	 * 初始化数据，加载订单列表
	 */
	protected void initOrderList() {
		// A fresh adapter is made on each refresh because tzmMyorderModels may now be a different
		// list object.
		if (tzmMyorderModels != null) {
			tzmOrderListAdapter = new OrderListAdapter(this, tzmMyorderModels);
			// After an order is cancelled, the current tab is reloaded from page 1 so the
			// cancelled order's new state shows.
			tzmOrderListAdapter.setOnOrderCancelled(new Runnable() {
				@Override
				public void run() {
					isLoadMore = false;
					currentPage = 1;
					loadData(mark);
				}
			});
			lv_order_list.setAdapter(tzmOrderListAdapter);
			// Restores the row position recorded by the callback; on a refresh it is 0, the top of
			// the list.
			lv_order_list.setSelection(listPosition);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads page 1 of the current tab so changes made elsewhere
		// appear.
		currentPage = 1;
		isLoadMore = false;
		loadData(mark);
	}

	/**
	 * Opens the main tab screen with type 1 instead of simply finishing this activity.
	 */
	@OnClick(R.id.btn_back)
	private void buttonClick(View view) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tab-color messages so none run after the views are destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_left:
			onBackPressed();
			break;
		// Each tab recolors itself, resets paging and stores its index in mark before loading, so
		// later pulls and cancellation reloads use that tab.
		case R.id.tv_all:
			handler.sendEmptyMessage(0);
			isLoadMore = false;
			currentPage = 1;
			mark = 0;
			loadData(0);
			break;
		case R.id.tv_daifu:
			handler.sendEmptyMessage(1);
			isLoadMore = false;
			currentPage = 1;
			mark = 1;
			loadData(1);
			break;
		case R.id.tv_daifahuo:
			handler.sendEmptyMessage(2);
			isLoadMore = false;
			currentPage = 1;
			mark = 2;
			loadData(2);
			break;
		case R.id.tv_daishouhuo:
			handler.sendEmptyMessage(3);
			isLoadMore = false;
			currentPage = 1;
			mark = 3;
			loadData(3);
			break;
		case R.id.tv_yiwancheng:
			handler.sendEmptyMessage(4);
			isLoadMore = false;
			currentPage = 1;
			mark = 4;
			loadData(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
