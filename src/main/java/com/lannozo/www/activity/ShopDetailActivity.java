/*
 * Shows one sale event: its banner and a paged, sortable product grid loaded from the server. From
 * it the user can open a product, remove the event from favorites, or share it to a WeChat chat as
 * a mini-program card. loadData builds each request from the shared fields activityId, source,
 * currentPage and isLoadMore. Pull-to-refresh and every sort change reset to page 1 and replace
 * the list, while load-more advances the page and appends to it. Sort taps post messages to the
 * handler, which restyles the sort bar, sets source and reloads. Each successful load also fetches
 * the share content into share, which the WeChat button needs before it can send.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lannozo.www.R;
import com.lannozo.www.adapter.ShopDetailAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.DelSingleFavoriteApi;
import com.lannozo.www.api.GetShareApi;
import com.lannozo.www.api.TzmShopDetailApi;
import com.lannozo.www.base.xUtilsImageLoader;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.GetShareContentBean;
import com.lannozo.www.bean.ShopDetailModel;
import com.lannozo.www.utils.Bimp;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.GridViewForScrollView;
import com.lannozo.www.widget.PullToRefreshLayout;
import com.lannozo.www.widget.PullableScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**特卖场明细
 */
public class ShopDetailActivity extends Activity {
	ImageButton imbt;
	TextView textHeadTitle;
	PullableScrollView ptrfSv;
	TextView tvTime;
	RelativeLayout rlIntruduce;
	ImageView imageView1;
	View firstLine;
	ImageView imageView2;
	View secondLine;
	TextView tvPrice;
	TextView tvMj;
	TextView tvJ;
	View thirdLine;
	PullToRefreshLayout refreshView;
	GridViewForScrollView tzmShopDetailList;
	LinearLayout llMian;
	TextView tvHeadTitle;
	ImageView ivHeadview;
	
	TextView tvResultnull;
	ImageView btnHeadLeft;
	RelativeLayout layoutResultnull;
	/**
	 * True while the intro title is expanded to 1000 lines, false while it is collapsed to 2;
	 * onClick flips it on each tap of the intro row.
	 */
	private Boolean isShow=false;
	/**
	 * Taken from the "id" extra, with "2" used when that extra is missing or empty. It is parsed
	 * as an int for the list and favorites requests and as a long for the share request, so a
	 * non-numeric value throws there. Each first-page load replaces it with the id the server
	 * returns.
	 */
	private String activityId;
	/**
	 * Holds the list the grid shows; a first-page load replaces its productList and load-more
	 * appends to it.
	 */
	private ShopDetailModel tzmShopDetailModel;
	private TzmShopDetailApi tzmShopDetailApi;
	private ShopDetailAdapter tzmShopDetailAdapter;
	private DelSingleFavoriteApi delfavoriteApi;
	ImageView ivShare;
	private ApiClient client;
	boolean stopThread = false;
	/**
	 * 1-based page number sent with each list request.
	 */
	private int currentPage=1;
	/**
	 * Tells the single list listener whether a response appends to the grid (true) or replaces it
	 * (false); it is set before every loadData call.
	 */
	private boolean isLoadMore=false;
	private String title;
	PopupWindow popupWindow1;
	private IWXAPI api;
	private xUtilsImageLoader bitmapUtils;
	/**
	 * Stays null until a getShare response parses; the WeChat button does nothing while it is
	 * null.
	 */
	private GetShareContentBean share;
	TextView tvZonghe;
	TextView tvPopular;
	TextView tvSales;

	ImageView ivPopular;
	ImageView ivPrice;
	ImageView ivSales;
	ImageView collect;
	ImageView cancelCollect;

	private int source=0;//0 综合 1/11 销量 2/22 价格 3/33 人气
	

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzm_shop_detail_activity);
		ButterKnife.bind(this);

		initView();
		
	}
	private void initView(){
		// The title extra only labels the header; the id extra picks the event to load.
		activityId=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(activityId)){
			activityId="2";
		}
		textHeadTitle.setText(title);
		// The API object registered here is the one share_wx sends its request through.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		bitmapUtils = new xUtilsImageLoader(this);
		//主界面加载图片时提示图片
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.loading_long);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.loading_long);

		client=new ApiClient(this);
		tzmShopDetailApi=new TzmShopDetailApi();
		tzmShopDetailModel=new ShopDetailModel();
		refreshView.setOnPullListener(new PullToRefreshLayout.OnPullListener() {



			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				//加载新数据
				isLoadMore=false;
				// Page 1 with isLoadMore false makes onComplete replace the list instead of
				// appending to it.
				currentPage=1;
				loadData();
			}



			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

				//加载更多
				isLoadMore=true;

				// The page is advanced before the request is sent; both failure callbacks step it
				// back, so a failed load-more asks for the same page again.
				currentPage++;
				loadData();


			}

		});

		tzmShopDetailList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tzmShopDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item comes from the adapter; its activityId and productId become the
				// extras GoodsDetailActivity is started with.
				ShopDetailModel.Product o = (ShopDetailModel.Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ShopDetailActivity.this,GoodsDetailActivity.class);
				intent.putExtra("activityId",o.activityId);
				intent.putExtra("id",o.productId);
				startActivity(intent);
			}
		});
		tzmShopDetailList.setFocusable(false);
		// The first load runs with currentPage 1 and isLoadMore false, so its result fills the
		// grid.
		loadData();


		
	}

	/**
	 * Copies the current event id, sort code and page into the reused request object, then sends
	 * it. The uid is added only for a logged-in user. One listener serves both refresh and
	 * load-more, and isLoadMore tells it which case the response belongs to.
	 */
	private void loadData(){

		tzmShopDetailApi.setactivityId(Integer.parseInt(activityId));
		tzmShopDetailApi.setSource(source);
		tzmShopDetailApi.setPageNo(currentPage);
		if (UserInfoUtils.isLogin()){
			tzmShopDetailApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
		}

		client.api(tzmShopDetailApi, new ApiListener() {
			@Override
			public void onError(String result) {
				// A server error hides the product area and shows the returned text in the
				// empty-result layout. An exception only ends the pull states and leaves the
				// current content visible. A failed load-more gives its page back.
				if (isLoadMore) {
					currentPage--;
				}
				refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
				refreshView.refreshFinish(PullToRefreshLayout.FAIL);
				llMian.setVisibility(View.GONE);
				layoutResultnull.setVisibility(View.VISIBLE);
				tvResultnull.setText(result);
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage--;
				}
				refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
				refreshView.refreshFinish(PullToRefreshLayout.FAIL);
			}

			@Override
			public void onComplete(String result) {
				// The user may have left the page before the answer came; Glide takes no load for
				// a destroyed page.
				if (isDestroyed()) {
					return;
				}
				final Gson gson = new Gson();
				// The response is read as a BaseModel wrapping a ShopDetailModel; its result
				// carries id, banner and productList.
				final BaseModel<ShopDetailModel> respModel=gson.fromJson(result,new TypeToken<BaseModel<ShopDetailModel>>(){}.getType());
				((PullToRefreshLayout) findViewById(R.id.refresh_view)).refreshFinish(PullToRefreshLayout.SUCCEED);
				((PullToRefreshLayout) findViewById(R.id.refresh_view)).loadmoreFinish(PullToRefreshLayout.SUCCEED);
				// A share request is made after every successful list load, so share tracks the
				// latest activityId.
				getShare();
				if (isLoadMore) {

					// A non-empty page is appended and the adapter is told to redraw; an empty
					// page only shows a toast and leaves the list unchanged.
					if (respModel.result.productList.size() > 0) {
						tzmShopDetailModel.productList.addAll(respModel.result.productList);
						// The adapter is created by initProductList, so this path needs an earlier
						// first-page load that returned products.
						tzmShopDetailAdapter.notifyDataSetChanged();


					} else {

						ToastUtils.showShortToast(ShopDetailActivity.this,R.string.msg_list_null);
					}
				}else {
					getShare();
					// Later list, share and favorites requests use the id the server sent back.
					activityId=respModel.result.id;
					bitmapUtils.display(ivHeadview,respModel.result.banner);
					if (respModel.result.productList.size()>0){
						// The whole list is replaced and initProductList builds a new adapter over
						// it; for example, a refresh that returns 10 products shows exactly those
						// 10.
						tzmShopDetailModel.productList=respModel.result.productList;

						initProductList();
						llMian.setVisibility(View.VISIBLE);
						layoutResultnull.setVisibility(View.GONE);
					}else {
						// An empty first page hides the grid and shows the empty-result layout.
						llMian.setVisibility(View.GONE);
						layoutResultnull.setVisibility(View.VISIBLE);

					}


				}

			}

			@Override
			public void onStart() {

			}
		},true);

	}
	/**
	 * Asks the server for share content of type 1 for the current activityId, using its own
	 * ApiClient. A blank body or a body that fails to parse leaves share as it was. Errors and
	 * exceptions are only logged.
	 */
	private void getShare(){
		ApiClient client=new ApiClient(this);
		GetShareApi api=new GetShareApi();
		api.setId(Long.parseLong(activityId));
		api.setType(1L);
		client.api(api, new ApiListener() {
			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String result) {
				LogUtil.Log(result);
			}

			@Override
			public void onComplete(String result) {
				if (StringUtils.isNotBlank(result)){
					try{
						final Gson gson=new Gson();
						BaseModel<GetShareContentBean> responseModel=gson.fromJson(result, new TypeToken<BaseModel<GetShareContentBean>>(){}.getType());
						share= responseModel.result;
					}catch(Exception e){
					}
				}
			}

			@Override
			public void onStart() {

			}
		},true);
	}

	/**
	 * Builds a fresh adapter over the model's productList and attaches it to the grid; it does
	 * nothing while that list is null.
	 */
	private void initProductList() {
		if (tzmShopDetailModel.productList!=null) {
			tzmShopDetailAdapter=new ShopDetailAdapter(this, tzmShopDetailModel.productList);
			tzmShopDetailList.setAdapter(tzmShopDetailAdapter);
		}
	}
	
	  /**
	   * Removes this event from the user's favorites as favorite type 4, with the event id sent
	   * both as the favorite id and as the activity id. The uid is parsed from UserInfoUtils, so
	   * it must be numeric. A progress dialog opens on start and closes in every one of the three
	   * outcome callbacks.
	   */
	  protected void delFavorite() {
		delfavoriteApi=new DelSingleFavoriteApi();
		 
		 delfavoriteApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
		 delfavoriteApi.setFavType(4);
		 delfavoriteApi.setFavSenId(Integer.parseInt(activityId));
		 delfavoriteApi.setactivityId(Integer.parseInt(activityId));
		 client.api(delfavoriteApi, new ApiListener() {

				@Override
				public void onStart() {
					ProgressDialogUtil.openProgressDialog(ShopDetailActivity.this, "", "");

				}
				
				@Override
				public void onException(Exception e) {
					ProgressDialogUtil.closeProgressDialog();
					LogUtil.ErrorLog(e);
				}
				
				@Override
				public void onError(String result) {
					ProgressDialogUtil.closeProgressDialog();
					LogUtil.Log(result);
					ToastUtils.showShortToast(ShopDetailActivity.this,result);
				}
				
				@Override
				public void onComplete(String result) {
					ProgressDialogUtil.closeProgressDialog();
					if (StringUtils.isNotBlank(result)){
						try{
							// The reply is read as raw JSON: error_msg is shown as a toast whether
							// or not the call succeeded, and message 1 is posted to the handler
							// only when success is true.
							JSONObject obj=new JSONObject(result);
							boolean success=obj.optBoolean("success");
							obj.optInt("result");
							String error_msg=obj.optString("error_msg");
							ToastUtils.showShortToast(ShopDetailActivity.this,error_msg);
							if (success){
								handler.sendEmptyMessage(1);
							}
						}catch(JSONException e){
							e.printStackTrace();
						}	
					}
				}
			},true);
	  }
	  /**
	   * Runs the sort changes posted by onClick: 7 overall, 6 sales, 5 price, 4 popularity. Each
	   * case colors its own label base and the others base_tttt, resets the other arrows to
	   * tzm_266, sets source, and reloads from page 1 in replace mode.
	   */
	  private Handler handler=new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
				  //综合
			  case 7:
				  tvSales.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvZonghe.setTextColor(getResources().getColor(R.color.base));
				  tvPopular.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvPrice.setTextColor(getResources().getColor(R.color.base_tttt));
				  ivPopular.setImageResource(R.mipmap.tzm_266);
				  ivPrice.setImageResource(R.mipmap.tzm_266);
				  ivSales.setImageResource(R.mipmap.tzm_266);
				  isLoadMore=false;
				  currentPage=1;
				  source=0;
				  loadData();
				  break;

				  //销量
			  case 6:
				  tvSales.setTextColor(getResources().getColor(R.color.base));
				  tvZonghe.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvPopular.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvPrice.setTextColor(getResources().getColor(R.color.base_tttt));
				  ivPopular.setImageResource(R.mipmap.tzm_266);
				  ivPrice.setImageResource(R.mipmap.tzm_266);
				  // A repeat tap flips between the two codes of one sort. For example, source 0
				  // becomes 11 with tzm_265, the next tap makes it 1 with tzm_264, and the tap
				  // after that makes it 11 again. Arriving from another sort, such as price at 22,
				  // always starts at 11.
				  if (source==11){
					  source=1;
					  ivSales.setImageResource(R.mipmap.tzm_264);
				  }else {
					  source=11;
					  ivSales.setImageResource(R.mipmap.tzm_265);
				  }
				  isLoadMore=false;
				  currentPage=1;
				  loadData();
				  break;
				  //价格
			  case 5:
				  tvPrice.setTextColor(getResources().getColor(R.color.base));
				  tvZonghe.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvPopular.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvSales.setTextColor(getResources().getColor(R.color.base_tttt));
				  ivPopular.setImageResource(R.mipmap.tzm_266);
				  ivSales.setImageResource(R.mipmap.tzm_266);
				  if (source==22){
					  source=2;
					  ivPrice.setImageResource(R.mipmap.tzm_264);
				  }else {
					  source=22;
					  ivPrice.setImageResource(R.mipmap.tzm_265);
				  }
				  isLoadMore=false;
				  currentPage=1;
				  loadData();
				  break;
				  //人气
			  case 4:
				  tvPopular.setTextColor(getResources().getColor(R.color.base));
				  tvZonghe.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvPrice.setTextColor(getResources().getColor(R.color.base_tttt));
				  tvSales.setTextColor(getResources().getColor(R.color.base_tttt));
				  ivPrice.setImageResource(R.mipmap.tzm_266);
				  ivSales.setImageResource(R.mipmap.tzm_266);
				  if (source==33){
					  source=3;
					  ivPopular.setImageResource(R.mipmap.tzm_264);
				  }else {
					  source=33;
					  ivPopular.setImageResource(R.mipmap.tzm_265);
				  }
				  isLoadMore=false;
				  currentPage=1;
				  loadData();
				  break;
			  }
		  };
	  };
	/**
	 * Click targets bound through ButterKnife; the label and the arrow icon of each sort post the
	 * same handler message.
	 */
	@OnClick({R.id.btn_head_left,R.id.rl_intruduce,R.id.iv_share,R.id.cancel_collect,R.id.tv_zonghe,R.id.tv_sales,R.id.iv_sales,R.id.tv_popular,R.id.iv_popular,R.id.tv_price,R.id.iv_price})
	public void onClick(View view){

		switch(view.getId()){
			case R.id.iv_share:

				// The screen is dimmed first; the popup's dismiss listener sets the alpha back to
				// 1.
				backgroundAlpha(ShopDetailActivity.this,0.5f);
				getPopupWindows();
				// Shows popupWindow1 anchored to the bottom of the screen, so getPopupWindows must
				// leave it non-null.
				popupWindow1.showAtLocation(view, Gravity.BOTTOM,0, 0);

				break;
			case R.id.cancel_collect:
				delFavorite();
				break;
			case R.id.btn_head_left:
				this.finish();
				break;
			case R.id.rl_intruduce:
				// Tapping the intro row switches between 2 lines with tzm_269 and 1000 lines with
				// tzm_270.
				if (isShow){
					tvHeadTitle.setMaxLines(2);
					imbt.setBackgroundResource(R.mipmap.tzm_269);
					isShow=false;
				}else {
					tvHeadTitle.setMaxLines(1000);
					imbt.setBackgroundResource(R.mipmap.tzm_270);
					isShow=true;
				}
				break;

			//综合
			case R.id.tv_zonghe:
				handler.sendEmptyMessage(7);
				break;
			//销量
			case R.id.tv_sales:
				handler.sendEmptyMessage(6);
				break;
			case R.id.iv_sales:
				handler.sendEmptyMessage(6);
				break;
			//人气
			case R.id.iv_popular:
				handler.sendEmptyMessage(4);
				break;
			case R.id.tv_popular:
				handler.sendEmptyMessage(4);
				break;
			//价格
			case R.id.iv_price:
				handler.sendEmptyMessage(5);
				break;
			case R.id.tv_price:
				handler.sendEmptyMessage(5);
				break;
		}

	
	}


	/**
	 * Sets the window's alpha and adds the dim-behind flag; it is called with 0.5 when the share
	 * popup opens and with 1 when it closes.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha)
	{
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * When a popup already exists it is dismissed, which runs its dismiss listener and restores
	 * alpha to 1, and nothing new is built; otherwise a new popup is built.
	 */
	private void getPopupWindows()
	{
		if (null != popupWindow1)
		{
			popupWindow1.dismiss();
			return;
		}
		else
		{
			initPopuptWindows();
		}
	}

	/**
	 * Builds the share popup from pop_fx, full width and wrap-content high, animated with
	 * AnimBottom. The WeChat icon loads the share image and sends it to a chat; the dismiss
	 * listener undoes the dimming.
	 */
	@SuppressWarnings("deprecation")
	protected void initPopuptWindows()
	{

		// 获取自定义布局文件pop_fx.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_fx, null, false);
		// 创建PopupWindow实例,宽度铺满,高度自适应
		popupWindow1 = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimBottom);
		// 0x000000 has alpha zero, so this background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow1.setBackgroundDrawable(cd);
		backgroundAlpha(ShopDetailActivity.this,0.5f);
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(ShopDetailActivity.this,1f);
			}
		});

		ImageView iv_wb = (ImageView) popupWindow_view.findViewById(R.id.iv_wb);
		iv_wb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		ImageView iv_wx = (ImageView) popupWindow_view.findViewById(R.id.iv_wx);

		iv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 分享内容尚未加载时无法分享
				if (share == null) {
					return;
				}
				Log.e("特卖场","getPath: "+share.getPath()+"--- "+share.getTitle()+" --"+share.getImage() +" --"+activityId);
				// Glide decodes the share image to a Bitmap and calls share_wx only once the image
				// is ready; a failed load sends nothing.
				Glide.with(ShopDetailActivity.this)
						.load(share.getImage())
						.asBitmap()
						.into(new SimpleTarget<Bitmap>() {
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
			public void onClick(View view) {
			}
		});

		// Any touch on the popup view closes it and nulls popupWindow1, so the next share tap
		// builds a fresh popup.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popupWindow1 != null && popupWindow1.isShowing())
				{
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
				return false;
			}
		});
	}
	/**
	 * Makes a unique transaction id by appending the current milliseconds to the type, for example
	 * "miniProgram" followed by the millisecond digits; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Shares the event as a mini-program card to a WeChat chat. The bitmap is scaled to a 150 by
	 * 150 thumbnail, which ignores its aspect ratio, and becomes the card's cover. Url, path,
	 * title and description come from share, so it must be non-null, which the click handler
	 * checks.
	 */
	private void share_wx(Bitmap bm) {
		int THUMB_SIZE = 150;
		Bitmap thumb = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);


		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = share.getUrl(); // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
		miniProgramObj.path =share.getPath();            //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title =share.getTitle();                   // 小程序消息title
		msg.description =share.getContent();               // 小程序消息desc
		msg.thumbData = Bimp.bmpToByteArray(thumb, true);                 // 小程序消息封面图片

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("miniProgram");
		req.message = msg;
		// WXSceneSession sends the card to a chat rather than a timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
		api.sendReq(req);
	}

	
}
