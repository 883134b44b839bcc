/*
 * Shows a shop home page as a two-column staggered list whose adapter receives a set of section
 * lists plus a paged product list. Loading runs as one serial chain in which each request's
 * onAfter starts the next. The chain goes from the banner through areas, labels, capped product
 * sections and viewing history, and ends in homePost(false), which builds the adapter from
 * whatever the lists then hold. Pull-to-refresh reruns the whole chain, and scrolling to the
 * bottom appends later pages through homePost(true). A share button fetches share content once,
 * caches it and opens a bottom popup that sends a mini-program card through the WeChat SDK, and a
 * camera-gated scan result opens a product detail screen.
 */
package com.lannozo.www.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lannozo.www.R;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.QCodeActivity;
import com.lannozo.www.adapter.HomesFragment2_0Adapter;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.GetShareContentBean;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.LabelBucketListModel;
import com.lannozo.www.bean.ProductAreaTypeModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.bean.UserFootByProductModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.Bimp;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Homes2_0Fragment extends Fragment {

	/**
	 * Filled with the display size in onCreateView; being static, each new view of this fragment
	 * overwrites the one shared value.
	 */
	public static DisplayMetrics metrics;

	@ViewInject(R.id.test_rv)
	RecyclerView recyclerView;
	@ViewInject(R.id.srl_homesfragment)
	SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.img_share)
	ImageView img_share;
	@ViewInject(R.id.iv_category)
	ImageView iv_category;

	private View view;
	private String TAG = "HomesFragment";
	/**
	 * Page number sent with the product request; homePost sets it to 1 for a first page and steps
	 * it for load-more.
	 */
	private int pageNo = 0;
	/**
	 * Sent as subTypeId with every paged product request; nothing in this class changes it from 0.
	 */
	Integer subTypeId = 0;
	PopupWindow popupWindow;
	/**
	 * Paged product list given to the adapter. A first-page answer replaces the reference and
	 * load-more appends to it, which is why the adapter is rebuilt after a replace but only
	 * notified after an append.
	 */
	List<ProductModel> productlist = new ArrayList<>();
	HomesFragment2_0Adapter adapter;
	/**
	 * Section lists handed to the adapter when it is built. The loaders refill some in place and
	 * replace others with new lists, and the adapter sees only the references it got, so
	 * setRecyclerView has to run after the chain fills them.
	 */
	private List<HomeBannerBean> bannerBeanList = new ArrayList<>();
	private List<ProductAreaTypeModel> productAreaTypeList = new ArrayList<>();
	private List<LabelBucketListModel> labelList = new ArrayList<>();
	private List<ProductModel> labelProductList = new ArrayList<>();
	private List<ProductModel> newUserProductList = new ArrayList<>();//新人专属
	private List<TzmProductTypeModel> productTypeList = new ArrayList<>();
	private List<ProductModel> originProductList = new ArrayList<>();
	private List<ProductModel> hotBuyProductList = new ArrayList<>();
	private List<ProductModel> hotDiscountProductList = new ArrayList<>();
	private List<ProductModel> hotMarketProductList = new ArrayList<>();
	private List<UserFootByProductModel> viewedProductList = new ArrayList<>();
	private List<LabelBucketListModel> productLabelList = new ArrayList<>();


    /**
     * Side in pixels of the square thumbnail attached to a shared card.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;
	/**
	 * Cached answer of getShareContent; while it is null, the share button fetches again instead
	 * of opening the popup.
	 */
	GetShareContentBean shareContentBean;
	StaggeredGridLayoutManager layoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are injected before onListener so its listeners attach to real views, and
		// loadBannar then starts the load chain that ends in building the list.
		view = inflater.inflate(R.layout.homes_2_0_fragment, container, false);
		ViewUtils.inject(this, view);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LogUtil.Log(metrics.widthPixels+"|"+metrics.heightPixels);
		onListener();
		loadBannar();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		try{
			// The banner sits in a static field of the adapter's header holder; once onDestroy has
			// set it to null this call throws, and the catch absorbs that.
			HomesFragment2_0Adapter.HeardViewHolder.convenientBanner.stopTurning();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Requests still pending answer nothing into a destroyed fragment, and the header's static
		// banner no longer holds this screen's views.
		OkGo.getInstance().cancelTag(this);
		HomesFragment2_0Adapter.HeardViewHolder.convenientBanner = null;
		super.onDestroy();
	}

	private void setRecyclerView() {
		// A new adapter is built from the current list references each time, so lists the loaders
		// replaced since the last build are picked up here.
		adapter =new HomesFragment2_0Adapter(getActivity(),bannerBeanList,productAreaTypeList,labelList,
						labelProductList,newUserProductList,productTypeList,originProductList,hotBuyProductList,
						hotDiscountProductList,hotMarketProductList,viewedProductList,productLabelList,productlist);

		// Two columns laid out vertically; GAP_HANDLING_NONE keeps the manager from moving items
		// to close gaps between the columns.
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAnimation(null);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		// Each first-page load builds the list again, so the listener of the previous build goes.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Paging is triggered from scroll callbacks once the bottom is reached, only while
				// hasMorePages is true and no page is still loading.
				if (isSlideToBottom(recyclerView) && hasMorePages && !isLoadingMore)
					homePost(true);
			}
		});
	}

	private void onListener(){
		// The WeChat API object is created and registered once per view and reused later by
		// share_wx.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh turns paging back on after an empty page switched it off, then reruns
				// the whole chain; homePost(false) at its end resets pageNo to 1.
				hasMorePages = true;
				loadBannar();
			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap fetches and caches the share content; later taps open the popup
				// directly.
				if(shareContentBean == null){
					getShareContent(v);
				}else{
					showPopwindow(v);
				}
			}
		});
	}

	private void showPopwindow(View v) {
		// The popup is built once and reused. Each show dims the host window to half alpha, and
		// the popup's dismiss listener sets it back to 1.
		if (popupWindow == null) {
			initPopuptWindows();
		}
		backgroundAlpha(getActivity(), 0.5f);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void getShareContent(final View v) {
		OkGo.<BaseModel<GetShareContentBean>>get("https://shop.example/v5.0/getShareContentApi.do")
				.tag(this)
				.params("id", 10)
				.params("type", 10)
				.execute(new JsonCallback<BaseModel<GetShareContentBean>>() {
					@Override
					public void onSuccess(BaseModel<GetShareContentBean> getShareContentBeanBaseModel, Call call, Response response) {
						// The progress dialog shown in onBefore is hidden on both success and
						// error. A null result shows the server's error text and leaves the cache
						// empty, so the next tap asks again.
						ProgressDialogUtil.hideProgressDialog();
						shareContentBean = getShareContentBeanBaseModel.result;
						if (shareContentBean != null) {
							showPopwindow(v);
						} else {
							ToastUtils.showShortToast(getContext(), getShareContentBeanBaseModel.error_msg);
						}
					}

					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
						ProgressDialogUtil.showProgressDialog(getContext(), "加载中");
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ProgressDialogUtil.hideProgressDialog();
						ToastUtils.showShortToast(getContext(), e.getMessage());
					}
				});
	}

	protected void initPopuptWindows() {
		View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.pop_fx, null, false);
		// Focusable popup spanning the full width, with its height sized to its content.
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// An ARGB value with zero alpha, so the popup's background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(getActivity(), 1);
			}
		});

		ImageView iv_wx = (ImageView) popupWindow_view.findViewById(R.id.iv_wx);
		iv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share image is fetched as a bitmap, and the card is sent only once Glide
				// delivers it.
				Glide.with(getActivity()).load(shareContentBean.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						share_wx(resource);
					}
				});
			}
		});
		ImageView iv_pyq = (ImageView) popupWindow_view.findViewById(R.id.iv_pyq);
		iv_pyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A touch that reaches the popup's root view dismisses it; returning false leaves
				// the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	private String buildTransaction(String type) {
		// Gives each WeChat request its own transaction id: the type prefix followed by the digits
		// of System.currentTimeMillis(), for example "miniProgram" and then those digits. A null
		// type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void loadBannar() {
		// First step of the load chain. A non-empty result refills the banner list in place, while
		// an empty or missing one shows the server's error_msg and keeps the old banners.
		OkGo.<String>get("https://shop.example/v5.0/focus.do")
				.tag(this)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<HomeBannerBean>> baseModel = new Gson().fromJson(s, new TypeToken<BaseModel<List<HomeBannerBean>>>() {
							}.getType());
							if (baseModel.result != null && baseModel.result.size() > 0) {
								bannerBeanList.clear();
								bannerBeanList.addAll(baseModel.result);
							} else {
								ToastUtils.showShortToast(getActivity(), baseModel.error_msg);
							}
							// Stops the refresh spinner as soon as the banner is in; homePost
							// stops it again at the end of the chain.
							swipeRefreshLayout.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// onAfter runs once the request has finished, successful or not, so a
						// failed step does not halt the chain.
						loadProductArea();
					}
				});
	}

	public void loadProductArea(){
		OkGo.<String>get("https://shop.example/v5.0/findAllProductAreaType.do")
				.tag(this)
				.params("mallType", 3)
				.params("sorting", 4)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductAreaTypeModel>> baseModel = new Gson().
									fromJson(s, new TypeToken<BaseModel<List<ProductAreaTypeModel>>>() {
							}.getType());
							if (baseModel.result != null && baseModel.result.size() > 0) {
								productAreaTypeList.clear();
								productAreaTypeList.addAll(baseModel.result);

							} else {
								ToastUtils.showShortToast(getActivity(), baseModel.error_msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadLabelListData();
					}
				});
	}

	private void loadLabelListData() {
		String url = "https://shop.example/v5.0/labelBucketList.do";
		OkGo.<String>get(url)
				.tag(this)
				.params("mallType", 2)
				.params("type", 1)
				.execute(new StringCallback() {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						LogUtil.Log("loadLabelListData onSuccess");
						try {
							BaseModel<ArrayList<LabelBucketListModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<ArrayList<LabelBucketListModel>>>() {
									}.getType());
							// An empty label answer is ignored with no toast, and the previous
							// labels stay.
							if (bm != null && bm.result != null && bm.result.size() > 0) {
								labelList.clear();
								labelList.addAll(bm.result);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadNewUserProductListData();
					}
				});
	}

	private void loadNewUserProductListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("newUser", 1)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<ProductModel>>>() {
									}.getType());
							if (bm.result != null && bm.result.size() > 0) {
								// A new list replaces the old reference and keeps only the first
								// four items: with 7 results the loop copies indexes 0 to 3. An
								// empty answer keeps the previous list.
								newUserProductList = new ArrayList<>();
								if(bm.result.size()<=4)
									newUserProductList.addAll(bm.result);
								else for (int i = 0; i < 4; i++) {
									newUserProductList.add(bm.result.get(i));
								}
							} else {
								ToastUtils.showShortToast(getActivity(), bm.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadTypeListData();
					}
				});
	}

	private void loadTypeListData() {
		String url = "https://shop.example/v5.0/productType.do";
		OkGo.<String>get(url)
				.tag(this)
				.execute(new StringCallback() {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						LogUtil.Log("loadLabelListData onSuccess");
						try {
							BaseModel<ArrayList<TzmProductTypeModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<ArrayList<TzmProductTypeModel>>>() {
									}.getType());
							if (bm != null && bm.result != null && bm.result.size() > 0) {
								productTypeList.clear();
								productTypeList.addAll(bm.result);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadOriginProductListData();
					}
				});
	}

	private void loadOriginProductListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("mallType", 1)
				.params("labelId", -1)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<ProductModel>>>() {
									}.getType());
							if (bm.result != null && bm.result.size() > 0) {
								// Uses the same four-item cap as the new-user section.
								originProductList = new ArrayList<>();
								if(bm.result.size()<=4)
									originProductList.addAll(bm.result);
								else for (int i = 0; i < 4; i++) {
									originProductList.add(bm.result.get(i));
								}
							}  else {
								ToastUtils.showShortToast(getActivity(), bm.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadHotProductListData();
					}

				});
	}

	private void loadHotProductListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("mallType", 1)
				.params("sorting", 1)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<ProductModel>>>() {
									}.getType());
							if (bm.result != null && bm.result.size() > 0) {
								// Capped at six items: 10 results give indexes 0 to 5, while 5
								// results are copied whole.
								hotBuyProductList = new ArrayList<>();
								if(bm.result.size()<=6)
									hotBuyProductList.addAll(bm.result);
								else for (int i = 0; i < 6; i++) {
									hotBuyProductList.add(bm.result.get(i));
								}
							} else {
								ToastUtils.showShortToast(getActivity(), bm.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadHotDiscountListData();
					}
				});
	}

	private void loadHotDiscountListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("mallType", 1)
				.params("sorting", 22)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<ProductModel>>>() {
									}.getType());
							if (bm.result != null && bm.result.size() > 0) {
								// Capped at two items, like the hot-market and viewed sections
								// after it.
								hotDiscountProductList = new ArrayList<>();
								if(bm.result.size()<=2)
									hotDiscountProductList.addAll(bm.result);
								else for (int i = 0; i < 2; i++) {
									hotDiscountProductList.add(bm.result.get(i));
								}
							} else {
								ToastUtils.showShortToast(getActivity(), bm.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadHotMarketListData();
					}
				});
	}

	private void loadHotMarketListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("mallType", 1)
				.params("labelId", -2)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<ProductModel>>>() {
									}.getType());
							if (bm.result != null && bm.result.size() > 0) {
								hotMarketProductList = new ArrayList<>();
								if(bm.result.size()<=2)
									hotMarketProductList.addAll(bm.result);
								else for (int i = 0; i < 2; i++) {
									hotMarketProductList.add(bm.result.get(i));
								}
							} else {
								ToastUtils.showShortToast(getActivity(), bm.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadViewedListData();
					}
				});
	}

	private void loadViewedListData() {
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/getUserFootByProduct.do")
				.tag(this)
				.params("uid", uid)
				.execute(new StringCallback() {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseModel<List<UserFootByProductModel>> baseModel = new Gson()
									.fromJson(s, new TypeToken<BaseModel<List<UserFootByProductModel>>>() {
									}.getType());
							// Viewing history of the current user, capped at two entries like the
							// sections before it.
							if (baseModel.result != null && baseModel.result.size() > 0) {
								viewedProductList = new ArrayList<>();
								if(baseModel.result.size()<=2)
									viewedProductList.addAll(baseModel.result);
								else for (int i = 0; i < 2; i++) {
									viewedProductList.add(baseModel.result.get(i));
								}
							}else {
								ToastUtils.showShortToast(getActivity(), baseModel.error_msg);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						loadProductLabelListData();
					}
				});
	}

	private void loadProductLabelListData() {
		String url = "https://shop.example/v5.0/labelBucketList.do";
		OkGo.<String>get(url)
				.tag(this)
				.params("mallType", 2)
				.params("type", 2)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LogUtil.Log("loadLabelListData onSuccess");
						try {
							BaseModel<ArrayList<LabelBucketListModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<ArrayList<LabelBucketListModel>>>() {
									}.getType());
							if (bm != null && bm.result != null && bm.result.size() > 0) {
								productLabelList.clear();
								productLabelList.addAll(bm.result);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Last step of the chain: it loads the first product page and builds the
						// list from everything gathered.
						homePost(false);
					}
				});
	}

	/**
	 * Cleared when a load-more page comes back empty and set again only by a refresh, so paging
	 * stops at the last page.
	 */
	boolean hasMorePages = true;
	/** True from a load-more request until its answer, so scroll callbacks meanwhile send no other. */
	boolean isLoadingMore = false;
	/**
	 * pageNo starts at 0 and a refresh sets it to 1, so a load-more that runs before any refresh
	 * requests page 1. Each load-more advances pageNo by one before the request is sent, and one
	 * that fails takes it back.
	 */
	public void homePost(final boolean isLoadmore){
		if (isLoadmore){
			isLoadingMore = true;
			pageNo ++;
		}else {
			pageNo = 1;
		}
		String uid = UserInfoUtils.GetUid();
		OkGo.<String>get("https://shop.example/v5.0/product.do")
				.tag(this)
				.params("subTypeId", subTypeId.intValue())
				.params("sorting", 5)
				.params("pageNo", pageNo)
				.params("uid", uid)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LogUtil.Log("homePost onSuccess");
						try {
							BaseModel<ArrayList<ProductModel>> bm = new Gson()
									.fromJson(s, new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
									}.getType());
							if (isLoadmore){
								if (bm.result != null && bm.result.size() > 0){
									// Appends to the same list object the adapter holds, so a
									// notify is enough and no rebuild is needed.
									productlist.addAll(bm.result);
									if (adapter != null)
										adapter.notifyDataSetChanged();
								}else{
									// An empty page ends paging; a network error goes to onError
									// instead and leaves paging on.
									hasMorePages = false;
								}
							}else {
								if (bm.result != null && bm.result.size() > 0){
									// A first page replaces the reference. The list is rebuilt
									// even when the answer is empty, and in that case it shows the
									// previous products.
									productlist = bm.result;
								}else{
									ToastUtils.showShortToast(getActivity(), bm.error_msg);
								}

								setRecyclerView();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


					// A failed load-more gives its page back, so the next one asks for it again.
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						if (isLoadmore) {
							pageNo --;
						}
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Only a load-more clears the flag, since only a load-more set it; the
						// spinner is stopped after every product request.
						if (isLoadmore) {
							isLoadingMore = false;
						}
						try{
							swipeRefreshLayout.setRefreshing(false);
						}catch (Exception e1){
							e1.printStackTrace();
						}
					}
				});

	}


	protected boolean isSlideToBottom(RecyclerView recyclerView) {
		// The bottom is reached when the visible extent plus the scroll offset covers the whole
		// range. With range 5000, extent 1800 and offset 3200, 1800 + 3200 = 5000 returns true. A
		// null view counts as not at the bottom.
		if (recyclerView == null) return false;
		if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
			return true;
		return false;
	}

	private void onIntentProductDetail(String res) {
		try {
			// Missing keys fall back to 0 through optInt, so {"id":12} opens product 12 with
			// activityId 0. Only text that is not a JSON object lands in the catch and shows the
			// not-found toast.
			JSONObject jsonObject = new JSONObject(res);
			int id = jsonObject.optInt("id", 0);
			int activityId = jsonObject.optInt("activityId",0);
			LogUtil.Log("qcode",id+"|"+activityId);
			Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
			intent.putExtra("id", id);
            intent.putExtra("activityId",activityId);
			startActivity(intent);
		} catch (JSONException e) {
			ToastUtils.showShortToast(getActivity(), "找不到该商品！");
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 13 is the request code used when the scanner is opened; a missing result or an empty
		// scan string shows the not-found toast.
		if (requestCode == 13) {
			if (data != null){
				String res = data.getStringExtra("qcode_result");
				if (res.equals("")) {
					ToastUtils.showShortToast(getActivity(), "找不到该商品！");
				} else {
					onIntentProductDetail(res);
				}
			}else{
				ToastUtils.showShortToast(getActivity(), "找不到该商品！");
			}

		}
	}

	public void backgroundAlpha(Activity activity, float bgAlpha) {
		// The alpha applies to the whole host window: 0.5 while the popup shows and 1 once it
		// closes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	private void checkReadPermission() {
		// Opens the scanner for result 13 if the camera is allowed. Otherwise it asks for the
		// permission under code 1002 and leaves opening the scanner to onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
		}else{
			startActivityForResult(new Intent(getActivity(), QCodeActivity.class), 13);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant opens the scanner only for code 1002. Any refused or cancelled request, whatever
		// its code, shows the please-allow toast.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 1002){
				startActivityForResult(new Intent(getActivity(), QCodeActivity.class), 13);
			}
		}else{
			ToastUtils.showShortToast(getActivity(), "请允许，谢谢");

		}
	}

    private void share_wx(Bitmap bitmap){
        // The image is scaled to a THUMB_SIZE square, 150 by 150, for the card's thumbnail,
        // without keeping its aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The card fields come from the cached share content, which is non-null here because only
        // a cached answer opens the popup.
        miniProgramObj.webpageUrl = shareContentBean.getUrl();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";
        miniProgramObj.path = shareContentBean.getPath();
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareContentBean.getTitle();
        msg.description = shareContentBean.getContent();
        msg.thumbData = Bimp.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the card to a WeChat chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

}
