/*
 * Builds the shop home screen. onCreateView binds the views and starts a chain of eleven GET
 * requests in which each step's onAfter starts the next, so the sections fill in one after another
 * and a failed step does not stop the rest. Every request is tagged with this fragment, so
 * onDestroyView cancels whatever is still running. pageNo, isLoadMore and labelId are shared by
 * the scroll listener, the second label row and updateProductLabelProduct to page the bottom grid.
 * The share button fetches share content once and caches it, then opens a popup that sends a
 * mini-program card through the WeChat SDK.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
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
import com.lannozo.www.activity.CouponListActivity;
import com.lannozo.www.activity.DengLuActivity;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.MyZuJiActivity;
import com.lannozo.www.activity.ProductListActivity;
import com.lannozo.www.activity.QCodeActivity;
import com.lannozo.www.activity.SearchHistoyActivity;
import com.lannozo.www.adapter.FootProductAdapter;
import com.lannozo.www.adapter.LabelBucketListAdapter;
import com.lannozo.www.adapter.LabelProductAdapter;
import com.lannozo.www.adapter.NewUserProductAdapter;
import com.lannozo.www.adapter.OriginProductAdapter;
import com.lannozo.www.adapter.ProductAreaTypeAdapter;
import com.lannozo.www.adapter.ProductLabelProductAdapter;
import com.lannozo.www.adapter.ProductSunTypeAdapter;
import com.lannozo.www.adapter.ProductTypeListAdapter;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.GetShareContentBean;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.LabelBucketListModel;
import com.lannozo.www.bean.ProductAreaTypeModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.bean.UserFootByProductModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.holderview.NetworkImageHolderView;
import com.lannozo.www.utils.Bimp;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomesNewFragment extends Fragment {
    private String TAG = "HomesFragment";
    private View view;

    /**
     * Static, so every instance shares it; onCreateView overwrites it with the current display
     * size in pixels each time the view is built.
     */
    public static DisplayMetrics metrics;
    /**
     * Page of the bottom label product grid that updateProductLabelProduct asks for. It starts at
     * 1. The scroll listener raises it, a tap in the second label row resets it to 1, and a failed
     * next page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Gate for the scroll listener: while it is false, reaching the bottom requests nothing. The
     * listener clears it before each next-page request, and updateProductLabelProduct sets it
     * again when a page brings items or a next page fails.
     */
    private boolean isLoadMore = true;

    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in onCreateView and are null
     * before that, so nothing may use them earlier.
     */
    @ViewInject(R.id.banner_homesfragment)
    ConvenientBanner<HomeBannerBean> convenientBanner;//顶部广告栏控件
    @ViewInject(R.id.img_share)
    ImageView img_share;
    @ViewInject(R.id.rv_typeItem)
    RecyclerView rv_typeItem;
    @ViewInject(R.id.rv_labelItem)
    RecyclerView rv_labelItem;
    @ViewInject(R.id.rv_labelProductItem)
    RecyclerView rv_labelProductItem;
    @ViewInject(R.id.rv_plabelItem)
    RecyclerView rv_plabelItem;
    @ViewInject(R.id.gv_product_area)
    GridViewForScrollView gv_product_area;
    @ViewInject(R.id.gv_product_type2)
    GridViewForScrollView gv_product_type2;
    @ViewInject(R.id.gv_origin)
    GridViewForScrollView gv_origin;
    @ViewInject(R.id.gv_hot_buy)
    GridViewForScrollView gv_hot_buy;
    @ViewInject(R.id.gv_hot_discount)
    GridViewForScrollView gv_hot_discount;
    @ViewInject(R.id.gv_hot_market)
    GridViewForScrollView gv_hot_market;
    @ViewInject(R.id.gv_viewed)
    GridViewForScrollView gv_viewed;
    @ViewInject(R.id.gv_new_product)
    GridViewForScrollView gv_new_product;
    @ViewInject(R.id.iv_category)
    ImageView iv_category;


    /**
     * Created lazily by initPopuptWindows on the first share, then reused with the listeners that
     * were set at that time.
     */
    PopupWindow popupWindow;
    /**
     * These views are looked up with findViewById in onCreateView rather than injected.
     */
    NestedScrollView svMain;
    TextView tvMore;
    ImageView ivGotop;
    ImageView iv_coupons;
    RelativeLayout ll_search;

    /**
     * Adapters live in fields across answers. Where the code checks one for null, the adapter is
     * built and a first item is selected only on the first non-empty answer. The capped product
     * sections instead make a new adapter on every non-empty answer.
     */
    LabelBucketListAdapter adapterLBL;
    ProductAreaTypeAdapter adapterPAT;
    ProductTypeListAdapter adapterPT;
    ProductSunTypeAdapter adapterPST;
    LabelProductAdapter adapterLP;
    OriginProductAdapter adapterOP;
    OriginProductAdapter adapterHBP;
    OriginProductAdapter adapterHDP;
    OriginProductAdapter adapterHMP;
    FootProductAdapter adapterFP;
    NewUserProductAdapter adapterNUP;

    /**
     * Label whose products the bottom grid shows. It is 0 until loadProductLabelListData picks the
     * first label of the second row, and each tap in that row then sets it.
     */
    Integer labelId = 0;
    /**
     * Backs adapterPLP. updateProductLabelProduct clears it for page 1 and appends each later
     * page, and the grid's click handler reads items from it by position.
     */
    List<ProductModel> productlist = new ArrayList<ProductModel>();
    ProductLabelProductAdapter adapterPLP;
    LabelBucketListAdapter adapterPLBL;


    /**
     * labelList holds the first label row (type 1) and productLabelList the second (type 2). Both
     * only ever grow through addAll, and the isClick flag of their items marks the selected label.
     */
    private ArrayList<LabelBucketListModel> labelList = new ArrayList<LabelBucketListModel>();//标签集合
    private ArrayList<ProductModel> labelProductList = new ArrayList<ProductModel>();//某个标签的商品
    /**
     * The capped section lists are replaced by a new list on each non-empty answer, together with
     * a new adapter. Their click handlers read the field at tap time, so they see the list the
     * current adapter was built with.
     */
    private ArrayList<ProductModel> newUserProductList = new ArrayList<ProductModel>();//新用户专享
    private ArrayList<TzmProductTypeModel> productTypeList = new ArrayList<TzmProductTypeModel>();//商品类型
    private ArrayList<ProductModel> originProductList = new ArrayList<ProductModel>();//商品原产地
    private ArrayList<ProductModel> hotBuyProductList = new ArrayList<ProductModel>();//热销推荐
    private ArrayList<ProductModel> hotDiscountProductList = new ArrayList<ProductModel>();//好货低价
    private ArrayList<ProductModel> hotMarketProductList = new ArrayList<ProductModel>();//广州市场
    private ArrayList<UserFootByProductModel> viewedProductList = new ArrayList<UserFootByProductModel>();//最近浏览
    private ArrayList<LabelBucketListModel> productLabelList = new ArrayList<LabelBucketListModel>();//标签集合

    /**
     * Bottom grid. It is looked up in loadProductLabelListData and given a two-column
     * GridLayoutManager on the first non-empty page.
     */
    RecyclerView rcyProductList;
    StaggeredGridLayoutManager layoutManager;

    /**
     * Counts ACTION_MOVE events since the last lift. The scroll listener only reacts to a lift
     * that ended a drag, not to a plain tap.
     */
    private int moveCount = 0;

    /**
     * Runs each time the fragment's view is built. It binds the views, reads the display metrics,
     * sets the listeners and starts the request chain.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.homes_new_fragment, container,
                false);
        // 用作XUtils框架的IOC初始化
        ViewUtils.inject(this, view);

        //获取屏幕信息
        metrics = new DisplayMetrics();
        // Fills metrics with the display's width and height in pixels from the host activity's
        // window manager.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        LogUtil.Log(metrics.widthPixels + "|" + metrics.heightPixels);

        // These lookups must come before onListener, which sets listeners on them.
        svMain = (NestedScrollView) view.findViewById(R.id.svMain);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        iv_coupons = (ImageView) view.findViewById(R.id.iv_coupons);
        ll_search = (RelativeLayout) view.findViewById(R.id.ll_search);
        iv_category = (ImageView) view.findViewById(R.id.iv_category);


        // onListener needs both the injected img_share and the views found above, so it runs after
        // both.
        onListener();

        // Starts the request chain. Every later section, up to the paged bottom grid, is loaded
        // from the previous step's onAfter.
        loadBannar();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Stops the banner's automatic page turning while the fragment is paused. Turning is
            // started only in loadBannar, once banner data arrives. Any exception here is caught
            // and printed, so the pause itself goes ahead.
            convenientBanner.stopTurning();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Late answers of the request chain would find no view; onCreateView starts it again.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * WeChat API handle, created and registered in onListener. share_wx sends through it, so a
     * share needs onListener to have run first.
     */
    private IWXAPI api;

    /**
     * Sets the touch and click listeners once per view creation and registers the app with the
     * WeChat SDK. The listeners read fields such as shareContentBean, pageNo and isLoadMore at the
     * moment they fire.
     */
    private void onListener() {
        // The third argument, false, turns signature checking off. The handle is then registered
        // under the same app id on the next line.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Pages the bottom grid. On a lift that ends a drag, if the scroll view shows the bottom
        // edge of its content, the next page is requested.
        svMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    moveCount++;
                }
                // The drag count is reset on every lift that ended a drag, whether or not a page
                // is then loaded.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
                    moveCount = 0;
                    // Bottom test: the content height is at most the scroll offset plus the
                    // visible height. Example: content 3000 px, view 1000 px and scrollY 2000 give
                    // 3000 <= 3000, so the next page loads; at scrollY 1900, 3000 <= 2900 fails
                    // and nothing happens.
                    if (((NestedScrollView) view).getChildAt(0).getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                        //加载数据代码
                        if (isLoadMore) {
                            pageNo++;

                            // Cleared before the request, so further swipes while it runs ask for
                            // no more pages. updateProductLabelProduct decides when the flag turns
                            // true again.
                            isLoadMore = false;
                            updateProductLabelProduct();

                        }

                    }
                }
                // Returning false leaves the event to NestedScrollView, so scrolling keeps
                // working.
                return false;
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share content is fetched only while none is cached. getShareContent opens the
                // popup itself when its answer holds content, and later taps open the popup
                // straight away.
                if (shareContentBean == null) {
                    getShareContent(view);
                } else {
                    showPopwindow(view);
                }
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with the extra type set to "nopurchase".
                startActivity(new Intent(getActivity(), SearchHistoyActivity.class).putExtra("type", "nopurchase"));
            }
        });

        // The cast needs the host activity to be a MainTabActivity; the tap switches it to tab
        // index 2.
        iv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).setTab(2);
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full product list with labelId -1 and mallType "1" as a string.
                // loadOriginProductListData sends the same two values, as numbers, for its
                // section.
                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                intent.putExtra("labelId", -1);
                intent.putExtra("mallType", "1");
                startActivity(intent);
            }
        });

        iv_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon list with no extras.
                Intent intent = new Intent(getActivity(), CouponListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the share popup at the bottom of the window that holds view, dimming the activity
     * behind it.
     */
    private void showPopwindow(View view) {
        // Builds the popup on first use only; later calls reuse it.
        if (popupWindow == null) {
            initPopuptWindows();
        }
        // Dims the activity window to half opacity. The popup's dismiss listener sets it back to
        // 1.
        backgroundAlpha(getActivity(), 0.5f);
        // 设置Popupwindow显示位置（从底部弹出）
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Cached answer of getShareContent. It stays null until a request returns a non-null result,
     * so each tap repeats the request until one does. The WeChat handler reads the image, url,
     * path, title and content from it.
     */
    GetShareContentBean shareContentBean;

    /**
     * Fetches what the mini-program share card shows. A progress dialog is shown in onBefore and
     * hidden on both success and error. When the answer holds a card, the popup opens over the view
     * that was tapped.
     */
    private void getShareContent(View v) {
        // Sends fixed id and type parameters of 10. The tag ties the request to this fragment, so
        // onDestroyView cancels it along with the chain.
        OkGo.get("https://api.shop.example/v5.0/getShareContentApi.do")
                .tag(this)
                .params("id", 10)
                .params("type", 10)
                .execute(new JsonCallback<BaseModel<GetShareContentBean>>() {

                    @Override
                    public void onSuccess(BaseModel<GetShareContentBean> model, Call call, Response response) {
                        ProgressDialogUtil.hideProgressDialog();
                        // Overwritten on every answer. A null result leaves the field null, and no
                        // popup opens.
                        shareContentBean = model.result;
                        if (shareContentBean != null) {
                            // v is the share button that was tapped; the popup is anchored to its
                            // window.
                            showPopwindow(v);
                        }
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Shown before the request is sent; onSuccess and onError both hide it.
                        ProgressDialogUtil.showProgressDialog(getContext(), "加载中");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ProgressDialogUtil.hideProgressDialog();
                    }

                });
    }


    /**
     * 初始化Popuptwindow
     */
    protected void initPopuptWindows() {

        // 获取自定义布局文件pop_fx.xml的视图
        View menuView = getActivity().getLayoutInflater().inflate(
                R.layout.pop_fx, null, false);

        // 创建PopupWindow实例

        popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // The constructor's last argument makes the popup focusable. The background is a
        // ColorDrawable with alpha 0, so the popup area adds no color of its own.
        popupWindow.setBackgroundDrawable(dw);
        // Restores full window opacity whenever the popup closes, undoing the 0.5 set in
        // showPopwindow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });

        ImageView iv_wx = (ImageView) menuView
                .findViewById(R.id.iv_wx);
        // Loads the share image as a Bitmap and shares it once Glide delivers it. shareContentBean
        // is set at this point, because the popup is only ever opened after a non-null answer was
        // cached.
        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(getActivity()).load(shareContentBean.getImage())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Called only with a loaded bitmap; share_wx scales it down to the
                                // thumbnail.
                                share_wx(bitmap);
                            }
                        });
            }
        });

        ImageView iv_pyq = (ImageView) menuView.findViewById(R.id.iv_pyq);
        iv_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //添加触摸事件
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch that reaches the popup's root view closes it. Returning false leaves the
                // event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Edge length in pixels of the square thumbnail that share_wx attaches.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Builds a request id from the type and the current time in milliseconds. Example: type
     * "miniProgram" at 1000 ms gives "miniProgram1000", and a null type gives just "1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void share_wx(Bitmap bmp) {
        // Scales to 150 x 150 with filtering, so a non-square image is stretched, not cropped.
        // Example: a 600 x 300 image becomes 150 x 150.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        //初始化Wxminiobject
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // The web page url, mini-program path, title and description all come from the cached
        // shareContentBean.
        miniProgramObject.webpageUrl =  shareContentBean.getUrl();// 兼容版本低的网页链接
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObject.path =  shareContentBean.getPath();            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = shareContentBean.getTitle();                    // 小程序消息title
        msg.description =shareContentBean.getContent();               // 小程序消息desc
        // Bimp.bmpToByteArray turns the scaled thumbnail into the byte array that the message
        // carries.
        msg.thumbData = Bimp.bmpToByteArray(thumb, true);                      // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each send gets a fresh transaction id from buildTransaction.
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the card to a chat rather than a timeline.
        req.scene =SendMessageToWX.Req.WXSceneSession;  // 发送到聊天界面
        // Sends through the handle registered in onListener.
        api.sendReq(req);
    }

    /**
     * First step of the chain. The answer is parsed by hand with Gson and a TypeToken, because
     * BaseModel<List<HomeBannerBean>> is generic.
     */
    public void loadBannar() {
        OkGo.get("https://api.shop.example/v5.0/focus.do")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // Every Exception is caught, so malformed JSON or a null model only skips
                        // the banner, and the chain still goes on through onAfter.
                        try {
                            BaseModel<List<HomeBannerBean>> bannerBeanBaseModel = new Gson().fromJson(json, new TypeToken<BaseModel<List<HomeBannerBean>>>() {
                            }.getType());
                            // A missing or empty list leaves the banner without pages and not
                            // turning.
                            if (bannerBeanBaseModel.result != null && bannerBeanBaseModel.result.size() > 0) {
                                // Each page is drawn by a NetworkImageHolderView made by the
                                // creator. The indicator sits at the right and uses two drawables
                                // for the page states.
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, bannerBeanBaseModel.result)
                                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                        .setPageIndicator(new int[]{R.mipmap.dian2, R.mipmap.dianshi});
                                // Turns pages every 5000 ms until onPause stops it.
                                convenientBanner.startTurning(5000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // OkGo calls onAfter once the request has finished, whether it succeeded
                        // or failed, so the next step loads even when this one fails.
                        loadProductArea();
                    }
                });
    }

    public void loadProductArea() {
        // Second step: fills the area grid, sending mallType 3 and sorting 4.
        OkGo.get("https://api.shop.example/v5.0/findAllProductAreaType.do")
                .tag(this)
                .params("mallType", 3)
                .params("sorting", 4)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        try {
                            final BaseModel<List<ProductAreaTypeModel>> base = new Gson().fromJson(json, new TypeToken<BaseModel<List<ProductAreaTypeModel>>>() {
                            }.getType());
                            if (base.result != null && base.result.size() > 0) {
                                // A new adapter replaces the grid's old one on each non-empty
                                // answer.
                                adapterPAT = new ProductAreaTypeAdapter(getActivity(), base.result);
                                gv_product_area.setAdapter(adapterPAT);

                                adapterPAT.setOnItemClicked(new ProductAreaTypeAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductAreaTypeModel model, int position) {
                                        // Reads the tapped model from base.result by position.
                                        // base is final so that this inner class can reach it.
                                        ProductAreaTypeModel areaTypeModel = base.result.get(position);
                                        Intent intent = new Intent(getActivity(), ProductListActivity.class);
                                        // The tapped area's id goes to ProductListActivity as
                                        // productAreaType, with mallType "3" as a string.
                                        intent.putExtra("productAreaType", areaTypeModel.id);
                                        intent.putExtra("mallType", "3");
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Next step: the first label row.
                        loadLabelListData();
                    }
                });
    }

    /**
     * 加载精挑细选（标签）
     */
    private void loadLabelListData() {
        // Third step: the first label row, requested with mallType 2 and type 1.
        OkGo.get("https://api.shop.example/v5.0/labelBucketList.do")
                .tag(this)
                .params("mallType", 2)
                .params("type", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtil.Log("loadLabelListData onSuccess");
                        try {
                            BaseModel<ArrayList<LabelBucketListModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<ArrayList<LabelBucketListModel>>>() {
                                    }.getType());
                            // mod itself is checked for null, so an empty body, for which Gson
                            // returns null, is ignored as well.
                            if (mod != null && mod.result != null && mod.result.size() > 0) {
                                // Appends; labelList is not cleared anywhere in this fragment, so
                                // items from an earlier answer stay in it.
                                labelList.addAll(mod.result);
                                // Only on the first answer is the first label marked selected and
                                // its products requested through updateLabelProduct. That request
                                // runs outside the chain, and the adapter is then built on the
                                // same list.
                                if (adapterLBL == null) {
                                    if (labelList.size() > 0) {
                                        labelList.get(0).isClick = true;
                                        updateLabelProduct(labelList.get(0).id);
                                    }
                                    adapterLBL = new LabelBucketListAdapter(getActivity(), labelList);
                                }
                                // The layout manager, the adapter and the click listener are set
                                // again on every non-empty answer; the row scrolls horizontally.
                                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_labelItem.setLayoutManager(manager);
                                rv_labelItem.setAdapter(adapterLBL);
                                adapterLBL.setOnItemClickListener(new LabelBucketListAdapter.onItemRVClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Clears every isClick flag, marks the tapped label, loads
                                        // its products and redraws the row, so exactly one label
                                        // is shown as selected.
                                        clearLabelSelected();
                                        labelList.get(position).isClick = true;
                                        updateLabelProduct(labelList.get(position).id);
                                        adapterLBL.notifyDataSetChanged();

                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Next step: the new user products.
                        loadNewUserProductListData();
                    }
                });
    }


    /**
     * Resets isClick on every item of labelList before a new label is marked.
     */
    private void clearLabelSelected() {
        for (LabelBucketListModel m : labelList) {
            m.isClick = false;
        }
    }

    /**
     * 加载标签下的商品列表
     */
    public void updateLabelProduct(final int labelId) {
        // The uid sent is the stored one, or "0" when it is null or empty. Every product and
        // history request below uses the same rule.
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Runs outside the chain, so its answer can arrive before or after any of the later steps.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("labelId", labelId)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtil.Log("loadLabelListData onSuccess");
                        try {
                            BaseModel<ArrayList<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
                                    }.getType());
                            if (mod != null && mod.result != null && mod.result.size() > 0) {
                                // Clears and refills the same list the adapter holds, so
                                // notifyDataSetChanged is enough after the first answer. An empty
                                // or unparseable answer keeps the products of the previously
                                // selected label.
                                labelProductList.clear();
                                labelProductList.addAll(mod.result);
                                // The first answer builds the horizontal row and its click
                                // handler; later answers only refresh it.
                                if (adapterLP == null) {
                                    adapterLP = new LabelProductAdapter(getActivity(), labelProductList);
                                    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    rv_labelProductItem.setLayoutManager(manager);
                                    rv_labelProductItem.setAdapter(adapterLP);
                                    adapterLP.setOnItemClickListener(new LabelProductAdapter.onItemRVClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {
                                            ProductModel model = labelProductList.get(position);
                                            Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                            intent.putExtra("id", model.id);
                                            if (!TextUtils.isEmpty(model.activityId)){
                                                // activityId arrives as a string and is passed on as
                                                // an int, but only when it is not empty.
                                                intent.putExtra("activityId",Integer.parseInt(model.activityId));
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    adapterLP.notifyDataSetChanged();
                                }

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String body, Exception e) {
                        super.onAfter(body, e);
                    }
                });
    }

    /**
     * 加载新用户专享
     */
    private void loadNewUserProductListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Fourth step: products with newUser 1, capped at four for the grid.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("newUser", 1)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            BaseModel<List<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<ProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                // Keeps at most four items. Example: 9 results copy indices 0 to
                                // 3, while 3 results make the field the parsed list itself. The
                                // cast holds because Gson builds a List as an ArrayList.
                                newUserProductList = new ArrayList<>();
                                if (mod.result.size() <= 4) {
                                    newUserProductList = (ArrayList<ProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 4; i++) {
                                        newUserProductList.add(mod.result.get(i));
                                    }
                                }

                                // A new adapter replaces the grid's old one on each non-empty
                                // answer.
                                adapterNUP = new NewUserProductAdapter(getActivity(), newUserProductList);
                                gv_new_product.setAdapter(adapterNUP);
                                adapterNUP.setOnItemClicked(new NewUserProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductModel model, int position) {
                                        // Reads from the field at tap time, which holds the list
                                        // this adapter was built with.
                                        ProductModel newProductModel = newUserProductList.get(position);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("id", newProductModel.id);
                                        if (!TextUtils.isEmpty(newProductModel.activityId)){
                                            intent.putExtra("activityId",Integer.parseInt(newProductModel.activityId));
                                        }
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String body, Exception e) {
                        super.onAfter(body, e);
                        // Next step: the product types.
                        loadTypeListData();
                    }
                });
    }

    /**
     * 加载商品类型列表
     */
    private void loadTypeListData() {
        // Fifth step: product types, each carrying a list of sub types.
        OkGo.get("https://api.shop.example/v5.0/productType.do")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtil.Log("loadLabelListData onSuccess");
                        try {
                            BaseModel<ArrayList<TzmProductTypeModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<ArrayList<TzmProductTypeModel>>>() {
                                    }.getType());
                            if (mod != null && mod.result != null && mod.result.size() > 0) {
                                // Follows the same pattern as loadLabelListData. The answer is
                                // appended, and only on the first answer is the first type
                                // selected and its sub types shown before the row adapter is
                                // built.
                                productTypeList.addAll(mod.result);
                                if (adapterPT == null) {
                                    if (productTypeList.size() > 0) {
                                        productTypeList.get(0).isClick = true;
                                        // type is the list of TzmProductTypeModel.Type that
                                        // updateSunType shows in the second grid.
                                        updateSunType(productTypeList.get(0).type);
                                    }
                                    adapterPT = new ProductTypeListAdapter(getActivity(), productTypeList);
                                }
                                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_typeItem.setLayoutManager(manager);
                                rv_typeItem.setAdapter(adapterPT);
                                adapterPT.setOnItemClickListener(new ProductTypeListAdapter.onItemRVClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Keeps a single type selected and swaps the sub type grid
                                        // to the tapped type's list.
                                        clearTypeLabelSelected();
                                        productTypeList.get(position).isClick = true;
                                        updateSunType(productTypeList.get(position).type);
                                        adapterPT.notifyDataSetChanged();

                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        loadOriginProductListData();
                    }
                });
    }

    private void clearTypeLabelSelected() {
        for (TzmProductTypeModel m : productTypeList) {
            m.isClick = false;
        }
    }

    /**
     * Builds a new sub type adapter on every call. A tap opens ProductListActivity with the sub
     * type's id as productAreaType and mallType "2".
     */
    public void updateSunType(final ArrayList<TzmProductTypeModel.Type> sunTypeList) {
        adapterPST = new ProductSunTypeAdapter(getActivity(), sunTypeList);
        gv_product_type2.setAdapter(adapterPST);
        adapterPST.setOnItemClicked(new ProductSunTypeAdapter.OnItemClicked() {
            @Override
            public void onItemClicked(TzmProductTypeModel.Type model, int position) {
                // Reads from the list passed in, which this listener captures as a final
                // parameter.
                TzmProductTypeModel.Type type = sunTypeList.get(position);
                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                intent.putExtra("productAreaType", type.id);
                intent.putExtra("mallType", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * 加载商品原产地
     */
    private void loadOriginProductListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Sixth step: mallType 1 with labelId -1, capped at four items.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("mallType", 1)
                .params("labelId", -1)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            BaseModel<List<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<ProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                // Same cap of four as the new user section. Example: 5 results
                                // keep indices 0 to 3.
                                originProductList = new ArrayList<>();
                                if (mod.result.size() <= 4) {
                                    originProductList = (ArrayList<ProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 4; i++) {
                                        originProductList.add(mod.result.get(i));
                                    }
                                }

                                adapterOP = new OriginProductAdapter(getActivity(), originProductList);
                                gv_origin.setAdapter(adapterOP);
                                adapterOP.setOnItemClicked(new OriginProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductModel model, int position) {
                                        ProductModel originModel = originProductList.get(position);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("id", originModel.id);
                                        if (!TextUtils.isEmpty(originModel.activityId)){
                                            intent.putExtra("activityId",Integer.parseInt(originModel.activityId));
                                        }
                                        startActivity(intent);
                                    }
                                });

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Next step: the hot sellers.
                        loadHotProductListData();
                    }
                });
    }

    /**
     * 加载商品热销推荐
     */
    private void loadHotProductListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Seventh step: mallType 1 with sorting 1, capped at six items.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("mallType", 1)
                .params("sorting", 1)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            BaseModel<List<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<ProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                hotBuyProductList = new ArrayList<>();
                                // Example: 10 results keep indices 0 to 5, while 6 or fewer are
                                // used as parsed.
                                if (mod.result.size() <= 6) {
                                    hotBuyProductList = (ArrayList<ProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 6; i++) {
                                        hotBuyProductList.add(mod.result.get(i));
                                    }
                                }

                                adapterHBP = new OriginProductAdapter(getActivity(), hotBuyProductList);
                                gv_hot_buy.setAdapter(adapterHBP);
                                adapterHBP.setOnItemClicked(new OriginProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductModel model, int position) {
                                        ProductModel hotBuyModel = hotBuyProductList.get(position);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("id", hotBuyModel.id);
                                        if (!TextUtils.isEmpty(hotBuyModel.activityId)){
                                            intent.putExtra("activityId",Integer.parseInt(hotBuyModel.activityId));
                                        }
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Next step: the discount section.
                        loadHotDiscountListData();
                    }
                });
    }

    /**
     * 加载好货低价(精选推荐)
     */
    private void loadHotDiscountListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Eighth step: mallType 1 with sorting 22, capped at two items.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("mallType", 1)
                .params("sorting", 22)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            BaseModel<List<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<ProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                hotDiscountProductList = new ArrayList<>();
                                // Example: 5 results keep indices 0 and 1, while 1 or 2 results
                                // are used as parsed.
                                if (mod.result.size() <= 2) {
                                    hotDiscountProductList = (ArrayList<ProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 2; i++) {
                                        hotDiscountProductList.add(mod.result.get(i));
                                    }
                                }

                                adapterHDP = new OriginProductAdapter(getActivity(), hotDiscountProductList);
                                gv_hot_discount.setAdapter(adapterHDP);
                                adapterHDP.setOnItemClicked(new OriginProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductModel model, int position) {
                                        ProductModel hotDiscountModel = hotDiscountProductList.get(position);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("id", hotDiscountModel.id);
                                        if (!TextUtils.isEmpty(hotDiscountModel.activityId)){
                                            intent.putExtra("activityId",Integer.parseInt(hotDiscountModel.activityId));
                                        }
                                        startActivity(intent);
                                    }
                                });

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Next step: the market section.
                        loadHotMarketListData();
                    }
                });
    }

    /**
     * 加载广州市场
     */
    private void loadHotMarketListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Ninth step: mallType 1 with labelId -2, capped at two items.
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("mallType", 1)
                .params("labelId", -2)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            BaseModel<List<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<ProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                hotMarketProductList = new ArrayList<>();
                                if (mod.result.size() <= 2) {
                                    hotMarketProductList = (ArrayList<ProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 2; i++) {
                                        hotMarketProductList.add(mod.result.get(i));
                                    }
                                }
                                adapterHMP = new OriginProductAdapter(getActivity(), hotMarketProductList);
                                gv_hot_market.setAdapter(adapterHMP);
                                adapterHMP.setOnItemClicked(new OriginProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(ProductModel model, int position) {
                                        ProductModel hotMarketModel = hotMarketProductList.get(position);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("id", hotMarketModel.id);
                                        if (!TextUtils.isEmpty(hotMarketModel.activityId)){
                                            intent.putExtra("activityId",Integer.parseInt(hotMarketModel.activityId));
                                        }
                                        startActivity(intent);
                                    }

                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Next step: recently viewed.
                        loadViewedListData();
                    }
                });
    }

    /**
     * 最近浏览
     */
    private void loadViewedListData() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        // Tenth step: the user's viewed products, requested with uid "0" when no uid is stored,
        // capped at two items.
        OkGo.get("https://api.shop.example/v5.0/getUserFootByProduct.do")
                .tag(this)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            final BaseModel<List<UserFootByProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<List<UserFootByProductModel>>>() {
                                    }.getType());
                            if (mod.result != null && mod.result.size() > 0) {
                                viewedProductList = new ArrayList<>();
                                if (mod.result.size() <= 2) {
                                    viewedProductList = (ArrayList<UserFootByProductModel>) mod.result;
                                } else {
                                    for (int i = 0; i < 2; i++) {
                                        viewedProductList.add(mod.result.get(i));
                                    }
                                }

                                adapterFP = new FootProductAdapter(getActivity(), viewedProductList);
                                gv_viewed.setAdapter(adapterFP);
                                adapterFP.setOnItemClicked(new FootProductAdapter.OnItemClicked() {
                                    @Override
                                    public void onItemClicked(UserFootByProductModel model, int position) {
                                        // The tapped item is not used. Logged-in users go to
                                        // MyZuJiActivity, and everyone else goes to
                                        // DengLuActivity.
                                        if (UserInfoUtils.isLogin()) {
                                            Intent intent = new Intent(getActivity(), MyZuJiActivity.class);
                                            startActivity(intent);
                                        } else {
                                            startActivity(new Intent(getActivity(), DengLuActivity.class));
                                        }


                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);
                        // Last step of the chain: the second label row and the bottom grid.
                        loadProductLabelListData();
                    }
                });
    }

    /**
     * Eleventh and last step. It loads the second label row and, on that row's first answer, the
     * first page of the bottom grid.
     */
    private void loadProductLabelListData() {
        // The list is looked up through getView() because this step runs at the end of the request
        // chain. The view still exists here, as onDestroyView cancels the chain.
        rcyProductList = (RecyclerView) getView().findViewById(R.id.rcy_product_list);

        // Same endpoint as loadLabelListData but with type 2; this row drives the paged bottom
        // grid.
        OkGo.get("https://api.shop.example/v5.0/labelBucketList.do")
                .tag(this)
                .params("mallType", 2)
                .params("type", 2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtil.Log("loadLabelListData onSuccess");
                        try {
                            BaseModel<ArrayList<LabelBucketListModel>> mod = new Gson().fromJson(
                                    body,
                                    new TypeToken<BaseModel<ArrayList<LabelBucketListModel>>>() {
                                    }.getType());
                            if (mod != null && mod.result != null && mod.result.size() > 0) {
                                // Appends to productLabelList, which is never cleared here either.
                                productLabelList.addAll(mod.result);
                                if (adapterPLBL == null) {
                                    if (productLabelList.size() > 0) {
                                        productLabelList.get(0).isClick = true;
                                        // labelId must be set before updateProductLabelProduct
                                        // runs, because that method reads the field and takes no
                                        // parameter.
                                        labelId = productLabelList.get(0).id;
                                        updateProductLabelProduct();
                                    }
                                    adapterPLBL =
                                            new LabelBucketListAdapter(getActivity(), productLabelList);

                                }
                                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_plabelItem.setLayoutManager(manager);
                                rv_plabelItem.setAdapter(adapterPLBL);
                                adapterPLBL.setOnItemClickListener(
                                        new LabelBucketListAdapter.onItemRVClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                clearProductLabelSelected();
                                                productLabelList.get(position).isClick = true;
                                                // Switching labels sets labelId and restarts at page
                                                // 1, so the answer empties productlist before adding
                                                // the new label's items.
                                                labelId = productLabelList.get(position).id;
                                                pageNo = 1;
                                                updateProductLabelProduct();
                                                adapterPLBL.notifyDataSetChanged();

                                            }
                                        });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);

                    }
                });
    }

    private void clearProductLabelSelected() {
        for (LabelBucketListModel m : productLabelList) {
            m.isClick = false;
        }
    }

    /**
     * Requests page pageNo of label labelId with sorting 5 and merges it into productlist. It is
     * called from the first answer of loadProductLabelListData, from label taps and from the
     * scroll listener.
     */
    public void updateProductLabelProduct() {
        String uid = "0";
        if (TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = "0";
        } else {
            uid = UserInfoUtils.GetUid();
        }
        OkGo.get("https://api.shop.example/v5.0/product.do")
                .tag(this)
                .params("labelId", labelId.intValue())
                .params("sorting", 5)
                .params("pageNo", pageNo)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        LogUtil.Log("loadLabelListData onSuccess");
                        try {
                            final BaseModel<ArrayList<ProductModel>> mod = new Gson().fromJson(body,
                                    new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
                                    }.getType());
                            // Page 1 starts over. The list is emptied and the grid told so before
                            // anything is added, even when the answer then turns out empty.
                            if (pageNo == 1) {
                                productlist.clear();
                                if (adapterPLP != null) {
                                    adapterPLP.notifyDataSetChanged();
                                }
                            }
                            if (mod != null && mod.result != null && mod.result.size() > 0) {

                                productlist.addAll(mod.result);
                                // The first non-empty page builds a two-column grid. With nested
                                // scrolling off, the outer NestedScrollView scrolls the grid, and
                                // paging is driven by that view's touch listener.
                                if (adapterPLP == null) {
                                    adapterPLP = new ProductLabelProductAdapter(getActivity(), productlist);
                                    rcyProductList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    rcyProductList.setHasFixedSize(true);
                                    rcyProductList.setNestedScrollingEnabled(false);
                                    rcyProductList.setAdapter(adapterPLP);
                                    adapterPLP.setOnItemClickListener(new ProductLabelProductAdapter.onItemRVClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            ProductModel model = productlist.get(position);
                                            Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                            intent.putExtra("id", model.id);
                                            if (!TextUtils.isEmpty(model.activityId)){
                                                intent.putExtra("activityId",Integer.parseInt(model.activityId));
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Later pages redraw the whole grid and also signal an insert
                                    // at the last index.
                                    adapterPLP.notifyDataSetChanged();
                                    adapterPLP.notifyItemInserted(productlist.size() - 1);
                                    rcyProductList.setHasFixedSize(true);
                                }
                                // Paging is re-enabled when the page brought items back, or when
                                // a next page failed (below). An empty page leaves isLoadMore
                                // false, and further swipes do nothing.
                                isLoadMore = true;
                            } else {
                                isLoadMore = false;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Unparseable JSON on a later page is handled like a failed request:
                            // pageNo steps back and paging is enabled again. Example: page 3
                            // fails, pageNo returns to 2, and the next swipe asks for page 3
                            // again. On page 1, the flag is left as it was.
                            if (pageNo > 1) {
                                pageNo--;
                                isLoadMore = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A next page that failed is asked for again by the next swipe.
                        if (pageNo > 1) {
                            pageNo--;
                            isLoadMore = true;
                        }
                    }

                    @Override
                    public void onAfter(String b, Exception e) {
                        super.onAfter(b, e);


                    }
                });
    }

    /**
     * Sets svMain's layout height to its measured height plus a fixed 2520 px. Example: a measured
     * height of 1800 px becomes 4320 px.
     */
    private void refreshGridviewHeight() {
        ViewGroup.LayoutParams layoutParams = svMain.getLayoutParams();
        layoutParams.height = svMain.getMeasuredHeight() + 2520;
        svMain.setLayoutParams(layoutParams);
    }

    /**
     * 是否滑倒底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // A null view counts as not being at the bottom.
        if (recyclerView == null) return false;
        // At the bottom when the visible extent plus the scroll offset reaches the total range.
        // Example: range 5000, extent 1200 and offset 3800 give 5000 >= 5000, so the result is
        // true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 二维码扫描结果跳转到商品详情
     *
     * @param s 扫描得到的JSON字符串
     */
    private void onIntentProductDetail(String s) {
        try {
            // Expects a JSON object. Text that is not one throws JSONException, and the not-found
            // toast is shown instead.
            JSONObject jsonObject = new JSONObject(s);
            // Missing keys become 0. Example: {"id":12} opens product 12 with activityId 0.
            int id = jsonObject.optInt("id", 0);
            int activityId = jsonObject.optInt("activityId", 0);
            LogUtil.Log("qcode", id + "|" + activityId);
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("activityId", activityId);
            startActivity(intent);
        } catch (JSONException e) {
            ToastUtils.showShortToast(getActivity(), "找不到该商品！");
            e.printStackTrace();
        }
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫描二维码回传
        if (requestCode == 13) {
            // Request code 13 matches the scanner started by checkReadPermission and
            // onRequestPermissionsResult. The qcode_result extra carries the scanned text.
            if (data != null) {
                String result = data.getStringExtra("qcode_result");

                // An empty scan shows the not-found toast instead of opening a product.
                if (result.equals("")) {
                    ToastUtils.showShortToast(getActivity(), "找不到该商品！");
                } else {
                    onIntentProductDetail(result);
                }
            } else {
                ToastUtils.showShortToast(getActivity(), "找不到该商品！");
            }
        }
    }

    /**
     * popwindow背景
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup's, and adds
        // FLAG_DIM_BEHIND before the attributes are applied.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void checkReadPermission() {
        // Without camera permission, it asks for it with request code 1002, and the scanner is
        // then started from onRequestPermissionsResult. With permission, the scanner opens at once
        // with request code 13, which onActivityResult handles.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,}, 1002);
        } else {
            Intent intent = new Intent(getActivity(), QCodeActivity.class);
            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, matching the single permission requested. A grant for
        // code 1002 opens the scanner, and a denial shows the toast whatever the code.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1002:
                    Intent intent = new Intent(getActivity(), QCodeActivity.class);
                    startActivityForResult(intent, 13);
                    break;
            }
        } else {
            ToastUtils.showShortToast(getActivity(), "请允许，谢谢");
        }
    }
}
