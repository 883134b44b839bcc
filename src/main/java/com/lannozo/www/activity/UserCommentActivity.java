/*
 * Shows the signed-in user's own comments in a list that supports pull-to-refresh and load-more
 * paging. The pull listener in onCreate sets currentPage and isLoadMore, then calls loadData,
 * which sends UserCommentApi through ApiClient. The onComplete callback either replaces the list
 * (refresh) or appends to it (load more). A refresh ends in initList, which builds a new adapter;
 * a load more only notifies the existing adapter. currentPage and isLoadMore must be set before
 * loadData runs, because the callback reads isLoadMore to choose its branch.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lannozo.www.adapter.UserCommentAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.UserCommentApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.bean.UserCommentModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价页面
 */
public class UserCommentActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_head_left)
	ImageView iv_head_left;
	@ViewInject(R.id.tv_head_title)
	TextView tv_head_title;
	@ViewInject(R.id.rl_bg)
	RelativeLayout rl_bg;	//空数据时的背景图

	private List<UserCommentModel> comments;
	private UserCommentAdapter userCommentAdapter;
	private UserCommentApi userCommentApi;
	private ApiClient apiClient;
	private int currentPage = 1;
	private boolean isLoadMore = false;
	/**
	 * Stays 0 after a refresh, so initList scrolls to the top.
	 */
	private int listPosition = 0;//加载前的评论数目
	
	/**
	 * Passed to every adapter that initList builds.
	 */
	InfoCenterBean userInfo;//用户信息;

	@ViewInject(R.id.lv_m_c_list)
	private PullableListView mPullRefreshListView;// 可上拉加载的列表
	/**
	 * Set to the same view as mPullRefreshListView in onCreate, so both fields change one widget.
	 */
	private ListView lv_m_c_list;//用户评论列表
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment_activity);
		// 初始化注解
		ViewUtils.inject(this);
		iv_head_left.setOnClickListener(this);
		tv_head_title.setText("我的评价");
		userInfo = (InfoCenterBean) getIntent().getSerializableExtra("userInfo");
		
		apiClient = new ApiClient(this);
		userCommentApi = new UserCommentApi();
		comments = new ArrayList<UserCommentModel>();

		// A pull down restarts from page 1, and a pull up asks for the next page, for example from
		// page 2 to page 3.
		PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.m_c_refresh_view);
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
		lv_m_c_list = mPullRefreshListView;
		loadData();
	}

	// 获取后台数据
	private void loadData() {
		// Falls back to "0" when no uid is stored, so the request still has a number to send.
		// Integer.parseInt throws NumberFormatException if the stored uid is not numeric.
		String uid = "0";
		if (!TextUtils.isEmpty(UserInfoUtils.GetUid())) {
			uid = UserInfoUtils.GetUid();
		}
		userCommentApi.setUid(Integer.parseInt(uid));
		userCommentApi.setPageNum(currentPage);
		apiClient.api(userCommentApi, new ApiListener() {
			@Override
			public void onStart() {
			};

			@Override
			public void onError(String error) {
				// Both finish calls are made because the callback cannot tell whether a refresh or
				// a load more started the request.
				ToastUtils.showShortToast(UserCommentActivity.this, R.string.msg_list_null);
				((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
				((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
			}

			@Override
			public void onException(Exception e) {
				((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view)).loadmoreFinish(PullToRefreshLayout.FAIL);
				((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view)).refreshFinish(PullToRefreshLayout.FAIL);
				LogUtil.ErrorLog(e);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(String data) {
				try {
					// Any exception thrown in this block, including a JSON parse failure or a null
					// result, is only printed by the catch below.
					BaseModel<List<UserCommentModel>> result = new Gson().fromJson(data,
							new TypeToken<BaseModel<List<UserCommentModel>>>() {
							}.getType());
					if (isLoadMore) {
						// Records the count before appending. For example, with 10 comments and a
						// page of 10 more, listPosition becomes 10 and the list grows to 20.
						listPosition = comments.size();
						if (result.result != null && result.result.size() > 0) {
							comments.addAll(result.result);
							((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view))
									.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							// Relies on userCommentAdapter having been built by an earlier refresh
							// through initList.
							userCommentAdapter.notifyDataSetInvalidated();
						} else {
							ToastUtils.showShortToast(UserCommentActivity.this, R.string.msg_list_null);
							((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view))
									.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						listPosition = 0;
						comments.clear();
						if (result.result != null && result.result.size() > 0) {
							// Replaces the list reference rather than copying into it, so the
							// adapter that initList builds next holds the new list.
							comments = result.result;
							rl_bg.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
							lv_m_c_list.setVisibility(View.VISIBLE);
						} else {
							// With no results, the list is hidden and the empty-data background is
							// shown instead.
							rl_bg.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
							lv_m_c_list.setVisibility(View.GONE);
						}
						((PullToRefreshLayout) findViewById(R.id.m_c_refresh_view))
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						initList();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, true);
	}

	/*
	 * 初始化列表
	 */
	protected void initList() {
		// A new adapter is made on each refresh, so it always wraps the current comments list.
		userCommentAdapter = new UserCommentAdapter(this, comments, userInfo);
		lv_m_c_list.setAdapter(userCommentAdapter);
		lv_m_c_list.setSelection(listPosition);
	}


	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 when the activity comes back to the foreground, so edits made
		// elsewhere appear.
		currentPage = 1;
		isLoadMore = false;
		loadData();

	};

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
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
