/*
 * Runs the home screen as a chain of four GET requests: banners, then product types, then a
 * top-four list, then the first product page. Each request starts the next from its onAfter, so
 * the chain goes on whether or not the step before it succeeded. The product answer rebuilds the
 * adapter and the two-column grid. Reaching the bottom of the list appends further pages to the
 * shared product list, and pull-to-refresh runs the whole chain again. The search icon opens a
 * share popup, and the scan icon opens a QR screen whose JSON result leads to a product detail
 * screen.
 */
package com.lannozo.www.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lannozo.www.adapter.HomesFragmentAdapter;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.GetShareContentBean;
import com.lannozo.www.bean.HomeBannerBean;
import com.lannozo.www.bean.HomePageTop4ListModel;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.TzmProductTypeModel;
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

public class HomesFragment extends Fragment {
    private View view;
    private String TAG = "HomesFragment";
    /**
     * Filled with the other annotated views by ViewUtils.inject in onCreateView, so these views
     * are null before that call.
     */
    @ViewInject(R.id.test_rv)
    RecyclerView recyclerView;
    @ViewInject(R.id.srl_homesfragment)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.img_search)
    ImageView img_search;
    @ViewInject(R.id.saoyisao)
    ImageView saoyisao;
    /**
     * Replaced by setRecyclerView on every first-page answer and null before the first one, which
     * is why a load-more answer checks it before notifying.
     */
    HomesFragmentAdapter adapter;
    /**
     * Built on the first showPopwindow call and reused after that.
     */
    PopupWindow popupWindow;
    /**
     * This is the last product page requested. homePost(false) resets it to 1 and each load-more
     * adds 1, so the first load-more asks for page 2; a load-more that fails takes its 1 back.
     */
    private int pageNo = 0;
    /**
     * Sent as subTypeId with every product request; no code in this class assigns it a new value.
     */
    Integer subTypeId = 0;
    /**
     * A first-page answer with products replaces this list object, while a load-more answer
     * appends to it in place and then notifies the adapter.
     */
    List<ProductModel> productlist = new ArrayList<>();
    /**
     * Replaced by a non-empty banner answer, but only read when setRecyclerView builds the
     * adapter, so new banners show once the chain's product page has returned.
     */
    List<HomeBannerBean> bannerBeanList = new ArrayList<>();
    /**
     * Like the banner list, a new value reaches the screen only through the next setRecyclerView
     * call.
     */
    List<HomePageTop4ListModel> homePageTop4List = new ArrayList<>();
    StaggeredGridLayoutManager layoutManager;
    /**
     * Cleared and refilled in place, with one locally made entry marked as clicked, followed by
     * the server's types.
     */
    private ArrayList<TzmProductTypeModel> productTypeList = new ArrayList<>();
    /**
     * Set false when a load-more answer is null or empty, which stops the scroll listener from
     * asking again; only pull-to-refresh sets it back to true.
     */
    boolean hasMorePages = true;
    /**
     * True from a load-more request until its answer, so scroll callbacks meanwhile send no other.
     */
    boolean isLoadingMore = false;
    /**
     * Width and height in pixels of the share thumbnail; the image is stretched to this square
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;
    /**
     * Null until getShareContent gets a result, then kept, so later search taps open the popup
     * without another request.
     */
    GetShareContentBean shareContentBean;
    /**
     * Static and public, so this holds the default display size from the most recently created
     * instance of this fragment.
     */
    public static DisplayMetrics metrics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homes_fragment, container, false);
        // Injection must come before onListener, which sets listeners on the injected views.
        ViewUtils.inject(this, view);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LogUtil.Log(metrics.widthPixels + "|" + metrics.heightPixels);
        onListener();
        // Starts the request chain that ends in homePost(false) and the first adapter build.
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
            // The banner is a static field of the adapter's header holder; the catch covers the
            // case where no header has set it yet or onDestroy has already cleared it.
            HomesFragmentAdapter.HeardViewHolder.convenientBanner.stopTurning();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Requests still pending (share content, the load chain) answer nothing into a destroyed
        // fragment, and the header's static banner no longer holds this screen's views.
        OkGo.getInstance().cancelTag(this);
        HomesFragmentAdapter.HeardViewHolder.convenientBanner = null;
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter around whatever the three lists and productTypeList hold at this
     * moment, so it runs only when the first product page is answered.
     */
    private void setRecyclerView() {
        adapter = new HomesFragmentAdapter(getActivity(), bannerBeanList, homePageTop4List, productlist, productTypeList);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between the two columns to
        // close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAnimation(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The listener of the previous build goes, so one bottom reach sends one request.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll callback that finds the list at the bottom, for as
                // long as hasMorePages is true and no page is still loading.
                if (isSlideToBottom(recyclerView)) {
                    if (hasMorePages && !isLoadingMore) {
                        // Load-more increments pageNo and sets isLoadingMore before sending, which
                        // keeps this branch closed until onAfter clears the flag.
                        homePost(true);
                    }
                }
            }
        });
    }

    private void onListener() {
        // Creates and registers the WeChat API handle that share_wx sends through.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is re-enabled before the chain runs again; homePost(false) at the chain's
                // end resets pageNo to 1.
                hasMorePages = true;
                loadBannar();
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap fetches the share content and opens the popup only if a result
                // arrives.
                if (shareContentBean == null) {
                    getShareContent(v);
                } else {
                    showPopwindow(v);
                }

            }
        });
        saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReadPermission();
            }
        });
    }

    /**
     * Dims the activity to half opacity while the popup shows; the popup's dismiss listener sets
     * it back to 1.
     */
    private void showPopwindow(View v) {
        if (popupWindow == null) {
            initPopuptWindows();
        }
        backgroundAlpha(getActivity(), 0.5f);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The progress dialog shown in onBefore is hidden both on success and on error. If the result
     * is null, the server's error_msg is shown as a toast instead of the popup.
     */
    private void getShareContent(View v) {

        OkGo.get("https://api.shop.example/v5.0/getShareContentApi.do")
                .tag(this)
                .params("id", 10)
                .params("type", 10)
                .execute(new JsonCallback<BaseModel<GetShareContentBean>>() {
                    @Override
                    public void onSuccess(BaseModel<GetShareContentBean> data, Call call, Response response) {
                        ProgressDialogUtil.hideProgressDialog();
                        shareContentBean = data.result;
                        if (shareContentBean != null) {
                            showPopwindow(v);
                        } else {
                            ToastUtils.showShortToast(getContext(), data.error_msg);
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
        // 获取自定义布局 pop_fx 的视图
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.pop_fx, null, false);

        // The fourth argument makes the window focusable, so it takes key input such as the back
        // key while it is open.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        // The popup gets a fully transparent background drawable, which lets a touch outside the
        // window dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
        // 设置按钮的点击事件
        ImageView wx = (ImageView) popupWindow_view.findViewById(R.id.iv_wx);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only after shareContentBean is set, so its image URL can be read
                // here. Glide decodes the image as a bitmap and the share is sent once it is
                // ready.
                Glide.with(getActivity())
                        .load(shareContentBean.getImage())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                share_wx(resource);
                            }
                        });

            }
        });
        //朋友圈
        ImageView pyq = (ImageView) popupWindow_view.findViewById(R.id.iv_pyq);
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 触摸弹窗视图时关闭PopupWindow
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false leaves the touch unconsumed after the dismiss.
                return false;
            }
        });
    }

    private String buildTransaction(final String type) {
        // For "miniProgram" the result is that word followed by the current millisecond count; a
        // null type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Step one of the chain: a non-empty result replaces bannerBeanList, and an empty or null one
     * shows error_msg. Any parse exception is caught and logged, and onAfter moves on to the
     * product types in every case.
     */
    public void loadBannar() {
        OkGo.get("https://api.shop.example/v5.0/focus.do")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseModel data = new Gson().fromJson(s, new TypeToken<BaseModel<List<HomeBannerBean>>>() {
                            }.getType());
                            if (data.result != null && ((List<HomeBannerBean>) data.result).size() > 0) {
                                bannerBeanList = (List<HomeBannerBean>) data.result;
                            } else {
                                ToastUtils.showShortToast(getActivity(), data.error_msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        loadProductTypeData();
                    }
                });

    }

    /**
     * Step two: productTypeList is left as it was when the answer is empty or fails. Only
     * JsonSyntaxException is caught here.
     */
    private void loadProductTypeData() {
        OkGo.get("https://api.shop.example/v5.0/productType.do")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil.Log("loadProductTypeData onSuccess");
                        try {
                            BaseModel data = new Gson().fromJson(s, new TypeToken<BaseModel<ArrayList<TzmProductTypeModel>>>() {
                            }.getType());
                            if (data != null && data.result != null && ((ArrayList<TzmProductTypeModel>) data.result).size() > 0) {
                                productTypeList.clear();
                                TzmProductTypeModel tzmProductTypeModel = new TzmProductTypeModel();
                                tzmProductTypeModel.name = "首页";
                                tzmProductTypeModel.isClick = true;
                                productTypeList.add(tzmProductTypeModel);
                                productTypeList.addAll((ArrayList<TzmProductTypeModel>) data.result);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        homePageTop4List();
                    }
                });

    }

    /**
     * Step three works like the banner step, and its onAfter always requests the first product
     * page.
     */
    public void homePageTop4List() {
        OkGo.get("https://api.shop.example/v5.0/homePageTop4List.do")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil.Log("homePageTop4List onSuccess");
                        try {
                            BaseModel data = new Gson().fromJson(s, new TypeToken<BaseModel<List<HomePageTop4ListModel>>>() {
                            }.getType());
                            if (data.result != null && ((List<HomePageTop4ListModel>) data.result).size() > 0) {
                                homePageTop4List = (List<HomePageTop4ListModel>) data.result;
                            } else {
                                ToastUtils.showShortToast(getActivity(), data.error_msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        homePost(false);
                    }
                });

    }


    /**
     * With pageNo at 1 after a first load, the first load-more sends 2, the next sends 3, and a
     * failed one drops it back by 1. A first load always resets it to 1.
     */
    public void homePost(boolean isLoadmore) {
        if (isLoadmore) {
            isLoadingMore = true;
            pageNo++;
        } else {
            pageNo = 1;
        }
        String uid;
        if (!TextUtils.isEmpty(UserInfoUtils.GetUid())) {
            uid = UserInfoUtils.GetUid();
        } else {
            uid = UserInfoUtils.GetUid();
        }
        OkGo.get("https://api.shop.example/v5.0/product.do")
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
                            BaseModel data = new Gson().fromJson(s, new TypeToken<BaseModel<ArrayList<ProductModel>>>() {
                            }.getType());
                            // A load-more answer only appends or ends paging; it never rebuilds
                            // the adapter.
                            if (isLoadmore) {
                                if (data.result != null && ((ArrayList<ProductModel>) data.result).size() > 0) {
                                    productlist.addAll((ArrayList<ProductModel>) data.result);
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A null or empty page marks the end, and no further load-more
                                    // is sent until a refresh.
                                    hasMorePages = false;
                                }
                            } else {
                                if (data.result != null && ((ArrayList<ProductModel>) data.result).size() > 0) {
                                    productlist = (List<ProductModel>) data.result;
                                } else {
                                    ToastUtils.showShortToast(getActivity(), data.error_msg);
                                }
                                // The adapter is rebuilt even when the answer holds no products;
                                // in that case it shows the previous product list with the banners
                                // and types the chain has just fetched.
                                setRecyclerView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed load-more gives its page back, so the next one asks for it
                        // again.
                        if (isLoadmore) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onAfter(String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Clearing the flag here covers both success and error, so scrolling can
                        // trigger the next page afterwards.
                        if (isLoadmore) {
                            isLoadingMore = false;
                        }
                        try {
                            // Ends the pull-to-refresh spinner after either kind of request.
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });


    }

    // 判断RecyclerView是否已滑动到底部
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // For example, a range of 3000 with an extent of 1200 and an offset of 1800 gives 3000 >=
        // 3000, which counts as the bottom.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Reads the scan text as JSON; a missing id or activityId is sent to the detail screen as 0.
     * Text that is not JSON shows a toast instead.
     */
    private void onIntentProductDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code that checkReadPermission and onRequestPermissionsResult use to
        // start QCodeActivity.
        if (requestCode == 13) {
            if (data != null) {
                String result = data.getStringExtra("qcode_result");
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
     * Alpha applies to the whole activity window: 0.5 dims it while the popup shows, and 1
     * restores it.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = bgAlpha; //0.0-1.0

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        activity.getWindow().setAttributes(lp);

    }

    private void checkReadPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Request code 1002 is the one onRequestPermissionsResult answers by opening the
            // scanner.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1002);
        } else {
            Intent intent = new Intent(getActivity(), QCodeActivity.class);
            startActivityForResult(intent, 13);
        }
    }

    /***
     * 权限申请结果回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is ever requested, so the first result decides. An interrupted
        // request delivers no result, which counts as not granted.
        int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // Only code 1002 opens the scanner; a grant for any other code does nothing. A denial
            // shows the toast whatever the code.
            switch (requestCode) {
                case 1002:
                    Intent intent = new Intent(getActivity(), QCodeActivity.class);
                    startActivityForResult(intent, 13);
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showShortToast(getActivity(), "请允许，谢谢");
        }

    }

    private void share_wx(Bitmap bitmap) {
        // Stretches the downloaded image to the 150 by 150 thumbnail that is sent as the message's
        // thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareContentBean.getUrl();// 兼容版本低的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        miniProgramObj.path = shareContentBean.getPath();// 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareContentBean.getTitle();
        msg.description = shareContentBean.getContent();
        msg.thumbData = Bimp.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the mini-program card to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
