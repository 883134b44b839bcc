/*
 * Lists the user's saved favourites in a pull-to-refresh grid, page by page. Tapping an item opens
 * its detail screen; for an item whose status is 2, it asks whether to remove the favourite
 * instead. onResume resets to page 1 and calls show, which attaches the grid and pull listeners
 * and then calls loadData. loadData requests the page in currentPage, and its response either
 * replaces collectModels and rebuilds the adapter (refresh) or appends to it (load more, chosen by
 * isLoadMore). delFavorite sends a removal request; if the server reports success, it drops the
 * row at the tapped position and refreshes the grid.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.CollectPorductAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.DelSingleFavoriteApi;
import com.lannozo.www.api.TzmCollectApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CollectModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends Activity implements View.OnClickListener {
	ImageView iv_head_left;
	private ApiClient client;
	private TzmCollectApi tzmCollectApi;
	private CollectPorductAdapter collectPorductAdapter;
	private List<CollectModel> collectModels;
	private TextView tv_head_title;
	private PullToRefreshLayout ptrl;
	private PullableGridView mPullRefreshGridView;
	private TextView tv_content;
	/**
	 * 1-based page number; raised before a load-more request and lowered again when that request
	 * fails, so the same page is retried next time.
	 */
	private int currentPage = 1;
	private boolean isLoadMore = false;
	/**
	 * Grid count before an append, or 0 on a refresh; initProductList scrolls to it.
	 */
	private int listPosition = 0;
	private DelSingleFavoriteApi delfavoriteApi;
	/**
	 * Created on the first delete prompt and kept for later prompts.
	 */
	android.app.AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No data is requested here; onResume, which runs after onCreate, makes the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collectpr_list);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("\u6211\u7684\u6536\u85cf");
		iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
		iv_head_left.setOnClickListener(this);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.collect_refresh_view));
		mPullRefreshGridView = (PullableGridView) findViewById(R.id.collect_pr_list);
		client = new ApiClient(this);
		tzmCollectApi = new TzmCollectApi();
		collectModels = new ArrayList<CollectModel>();
		tv_content = (TextView) findViewById(R.id.collect_content);
		// A transparent selector, so tapped cells show no highlight.
		mPullRefreshGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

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

	/**
	 * Every time the screen is resumed, listeners are attached again and the first page is
	 * requested again as a refresh.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isLoadMore = false;
		currentPage = 1;
		show();
	}

	/**
	 * Sets the grid item click and pull-to-refresh listeners.
	 */
	private void listener() {
		mPullRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							CollectModel item = (CollectModel) parent
									.getAdapter().getItem(position);
							// Status 2 items do not open the detail screen; the user is asked
							// whether to remove the favourite instead.
							if (item.status == 2) {
								showDeleteDialog(position, item.favoriteId,
										item.activityId);
								return;
							}
							Intent intent = new Intent(MyCollectActivity.this,
									GoodsDetailActivity.class);
							// Both the favourite id and the activity id go to the detail screen as
							// extras.
							intent.putExtra("id", item.favoriteId);
							intent.putExtra("activityId", item.activityId);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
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
				// Advanced before the request; onException and onError subtract it again for
				// load-more.
				currentPage = currentPage + 1;
				loadData();
			}
		});
	}

	private void showDeleteDialog(final int position, final int favoriteId,
			final int activityId) {
		// The title, message and cancel button are set only once, on the first prompt.
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("该商品活动已经结束了, 是否删除收藏？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							delFavorite(position, favoriteId, activityId);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			// The cached builder's positive button still holds the first prompt's position and
			// ids, so it is replaced with one that captures this tap's values. Without this,
			// confirming would delete the first item ever prompted.
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							delFavorite(position, favoriteId, activityId);
						}
					});
		}

		// A fresh dialog is created from the builder for every prompt.
		builder.create().show();
	}

	private void show() {
		listener();
		loadData();
	}

	protected void loadData() {
		// A new request object is built for each call, so no settings carry over from an earlier
		// request.
		tzmCollectApi = new TzmCollectApi();
		tzmCollectApi.setFavType(1);
		tzmCollectApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
		tzmCollectApi.setPageNo(currentPage);
		client.api(tzmCollectApi, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				// Only a pull-up advanced the page, so only a pull-up rolls it back.
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String errorMessage) {
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ToastUtils.showShortToast(MyCollectActivity.this,
						R.string.msg_list_null);

			}

			@Override
			public void onComplete(String json) {
				BaseModel<ArrayList<CollectModel>> baseModel = new Gson()
						.fromJson(
								json,
								new TypeToken<BaseModel<ArrayList<CollectModel>>>() {
								}.getType());
				if (isLoadMore) {
					// E.g. with 10 items shown this is 10, so a rebuilt grid scrolls to the first
					// appended item.
					listPosition = mPullRefreshGridView.getCount();
					if (baseModel.result != null && baseModel.result.size() > 0) {
						collectModels.addAll(baseModel.result);
						ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// No adapter yet when the first load failed: it is built here.
						if (collectPorductAdapter == null) {
							initProductList();
						} else {
							collectPorductAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showShortToast(MyCollectActivity.this,
								R.string.msg_list_null);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				} else {
					// A refresh resets the scroll target and drops every earlier page.
					listPosition = 0;
					collectModels.clear();
					if (baseModel.result != null && baseModel.result.size() > 0) {
						// collectModels now refers to the parsed list, and the adapter is built
						// over that list.
						collectModels = baseModel.result;
						tv_content.setVisibility(View.GONE);
					} else {
						tv_content.setVisibility(View.VISIBLE);
					}
					// Always rebuilt, so an empty response yields an empty grid with tv_content
					// shown.
					initProductList();
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		}, true);
	}

	protected void initProductList() {
		if (collectModels != null) {
			// Each call replaces the grid's adapter with a new one over collectModels.
			collectPorductAdapter = new CollectPorductAdapter(this, collectModels);
			mPullRefreshGridView.setAdapter(collectPorductAdapter);
			mPullRefreshGridView.setSelection(listPosition);
		}
	}

	protected void delFavorite(final int position, int favoriteId,
			int activityId) {
		delfavoriteApi = new DelSingleFavoriteApi();
		delfavoriteApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
		delfavoriteApi.setFavType(1);
		delfavoriteApi.setFavSenId(favoriteId);
		delfavoriteApi.setactivityId(activityId);
		client.api(delfavoriteApi, new ApiListener() {

			@Override
			public void onStart() {
				// The progress dialog opened here is closed in every outcome callback below.
				ProgressDialogUtil.openProgressDialog(
						MyCollectActivity.this, "", "");
			}

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String errorMessage) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(errorMessage);
				ToastUtils.showShortToast(MyCollectActivity.this,
						errorMessage);
			}

			@Override
			public void onComplete(String json) {
				ProgressDialogUtil.closeProgressDialog();
				// A blank response ends here with no toast and no change to the list.
				if (!StringUtils.isNotBlank(json)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean success = jsonObject.optBoolean("success");
					jsonObject.optInt("result");
					String errorMsg = jsonObject.optString("error_msg");
					// The server's error_msg is shown whether or not the removal succeeded.
					ToastUtils.showShortToast(MyCollectActivity.this,
							errorMsg);
					if (success) {
						// The tapped grid position is used as the index into collectModels, the
						// list the adapter was built over.
						collectModels.remove(position);
						collectPorductAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call for Umeng session tracking.
		MobclickAgent.onPause(this);
	}
}
