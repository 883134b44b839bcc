/*
 * Shows one product's detail page and drives buying, cart, favourites, sharing and poster saving
 * from it. onCreate checks the network, then show() builds the layout and asks GoodsPresenter for
 * the detail, the description page and the comments; the presenter answers through the GoodsView
 * callbacks (setDetail, setWebView, setComment, skuSetAdapter, setPoster and others). The buy and
 * add-to-cart buttons share one path: buy_add records which was pressed (1 or 2), and then either
 * the SKU popup collects a colour, a format and a count, or the order or cart call runs at once.
 * The chosen option ids live in the presenter fields skucolorid and skuformatid, which the popup
 * buttons, the grid listeners and skuhandler all read and write, and the matching link row is
 * fetched from the local xUtils database. Poster saving runs on a worker thread through static
 * fields that setPoster and the save click fill first.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.GoodsDetailCommentAdapter;
import com.lannozo.www.adapter.ProductSKUAColordapter;
import com.lannozo.www.adapter.ProductSKUAFormatdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.GetShareApi;
import com.lannozo.www.bean.BannerBean;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.CommentModel;
import com.lannozo.www.bean.GetShareContentBean;
import com.lannozo.www.bean.ProcurementBean;
import com.lannozo.www.bean.ProductSkuLinkModel;
import com.lannozo.www.bean.ProductSkuListModel;
import com.lannozo.www.bean.TzmProductDetailModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.mvpview.GoodsView;
import com.lannozo.www.presenter.GoodsPresenter;
import com.lannozo.www.utils.Bimp;
import com.lannozo.www.utils.CheckNetUtil;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.FlowLayout;
import com.lannozo.www.widget.GridViewForScrollView;
import com.lannozo.www.widget.ImageVideoBanner;
import com.lannozo.www.widget.ListViewForScrollView;
import com.lannozo.www.widget.PercentRelativeLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

//商品详情页
public class GoodsDetailActivity extends FragmentActivity implements View.OnClickListener, GoodsView {
    /**
     * Log tag used by the Log.e calls in this class.
     */
    private String TAG = "GoodsDetailActivity";
    /**
     * Created in show() and handed to goodsPresenter.loadSku; the same instance is queried for
     * ProductSkuLinkModel rows by colour id, format id and pid in onClick, skuhandler and the
     * colour buttons.
     */
    DbUtils dbUtils;
    /**
     * Format buttons built in initpopupWindow; button i matches entry i of
     * productSkuListModels.get(1).skuValue, so colour clicks can enable or grey out each format by
     * position.
     */
    Button[] btn;
    /**
     * Colour buttons built in initpopupWindow; button i matches entry i of
     * productSkuListModels.get(0).skuValue, and format or colour clicks find the old selection
     * here by its tag.
     */
    Button[] btn1;

    @ViewInject(R.id.btn_buy_now)
    Button btn_buy_now;
    @ViewInject(R.id.btn_allcomment)
    Button btn_allcomment;
    GoodsDetailCommentAdapter goodsDetailCommentAdapter;
    @ViewInject(R.id.lv_comment)
    ListViewForScrollView lv_comment;
    @ViewInject(R.id.ll_comment)
    AutoLinearLayout ll_comment;
    @ViewInject(R.id.tv_number)
    TextView tv_number;
    @ViewInject(R.id.ll_brand)
    RelativeLayout ll_brand;
    private Button btn_addCart;
    private PercentRelativeLayout rl_main;
    ImageVideoBanner banner;
    private TextView tv_product_name;
    private TextView tv_sellingPrice;
    private TextView tv_cart_num;
    private ImageView im_cart_num;
    private ImageView im_kf;
    private TextView tv_isSelf;

    private TextView tv_all_price;
    private ImageView iv_gold_price;
    ImageView btn_head_left;
    WebView webView;
    @ViewInject(R.id.tv_scoreDegree)
    TextView tv_scoreDegree;

    /**
     * Product id from the "id" intent extra, 0 when the extra is absent; it is the pid in every
     * presenter call, database query and order extra.
     */
    private Integer id;


    private ImageView iv_hb,iv_collcet,iv_cancel_collcet,iv_close_poster,iv_share;
    private TextView tv_hb,btn_save;

    /**
     * Activity id from the "activityId" extra, 0 when absent; sent with detail, favourite, cart,
     * poster and order requests.
     */
    private Integer activityId;

    /**
     * Poster popup; setPoster builds a new one on every poster response.
     */
    private PopupWindow posterPopupWindow;
    /**
     * Share popup, built lazily by getPopupWindows and set back to null when a touch on its root
     * view dismisses it.
     */
    PopupWindow popupWindow1;

    /**
     * Static so the static messageHandler can dismiss the dialog that the save click opened.
     */
    private static ProgressDialog mSaveDialog = null;

    /**
     * Bitmap decoded from posterUrl on the save thread; static so the static runnable can reach
     * it.
     */
    private static Bitmap mBitmap;
    /**
     * Set by setPoster; the save thread downloads the image again from this URL.
     */
    private static String posterUrl;
    /**
     * Message toasted after a save; the runnable sets it to success once saveFile returns and to
     * failure on IOException, and any other exception leaves the previous value.
     */
    private static String mSaveMessage = "保存失败";

    /**
     * WeChat API handle created and registered in initView and used by share_wx.
     */
    private IWXAPI api;

    /**
     * Share content filled asynchronously by getShare; it stays null until the response parses,
     * and the WeChat button returns early while it is null.
     */
    GetShareContentBean share;

    /**
     * Static copy of the activity set just before the save thread starts; messageHandler toasts
     * with it and saveFile sends the media-scan broadcast through it.
     */
    private static Context context;


    /**
     * Created in show(), so it is null while the offline layout is up; onDestroy checks for that
     * and onResume's try block absorbs it.
     */
    GoodsPresenter goodsPresenter;
    /**
     * Current user id as a string, read once in onCreate; empty when logged out, and then the
     * detail request sends 0.
     */
    private String uid;
    /**
     * Last bean passed to setDetail; initBanner reads its video fields.
     */
    TzmProductDetailModel productDetailModels;
    /**
     * Copied from the detail bean. 1 hides prices and turns the buy button into a purchaser
     * application, 0 is the normal flow; the buy and cart switches have no other case, so any
     * other value makes those buttons do nothing.
     */
    private int isPurchaser;

    /**
     * Without a network connection the failure layout is shown instead of the page, and its retry
     * button calls show(), which replaces the whole content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntExtra falls back to 0, so a missing extra still reaches the presenter as 0.
        id = getIntent().getIntExtra("id", 0);
        activityId = getIntent().getIntExtra("activityId",0);
        uid = UserInfoUtils.GetUid();
        if (CheckNetUtil.isNetworkConnected(GoodsDetailActivity.this)) {
            show();
        } else {
            ToastUtils.showShortToast(GoodsDetailActivity.this, "网络异常,请检查网络");
            setContentView(R.layout.common_net_fail);
            Button btn = (Button) findViewById(R.id.btn_01);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CheckNetUtil.isNetworkConnected(GoodsDetailActivity.this)) {
                        show();
                    } else {
                        toastMessage("网络异常,请检查网络");
                    }
                }
            });
        }

    }

    /**
     * The order matters: inject must follow setContentView so the annotated views exist, the
     * presenter exists before any request, and dbUtils is set before loadDetail because setDetail
     * passes it to loadSku.
     */
    private void show() {
        dbUtils = DbUtils.create(getApplicationContext());
        setContentView(R.layout.goods_detail_activity);
        ViewUtils.inject(this);

        goodsPresenter = new GoodsPresenter(this,this);

        initView();
        getShare();
        // uids is used only by the log line below; the request parses uid again, for example "42"
        // gives 42 and an empty uid gives 0.
        int uids = 0;
        if (!TextUtils.isEmpty(uid)){
            uids = Integer.parseInt(uid);
        }

        Log.e(TAG,"    产品id: "+id+activityId+"    "+uids);
        // The detail, description page and comments are requested together; each answer comes back
        // through setDetail, setWebView and setComment.
        goodsPresenter.loadDetail(id,activityId,TextUtils.isEmpty(uid) ? 0:Integer.parseInt(uid));
        goodsPresenter.loadWebData(id);
        goodsPresenter.loadComment(id);
    }


    /**
     * One listener for the page views and for the views inside the SKU, share and poster popups,
     * dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                // The save click opens an indeterminate dialog and stores this activity in the
                // static context before the thread starts, because the static runnable and handler
                // cannot reach the instance.
                mSaveDialog = ProgressDialog.show(GoodsDetailActivity.this, "保存图片", "开始保存图片..", true);
                context = GoodsDetailActivity.this;
                // The download and file write run off the main thread; Android rejects network
                // access on the main thread.
                new Thread(saveFileRunnable).start();
                break;

            case R.id.btn_buy_now:
                // buy_add = 1 marks a purchase; btn_affirm in the SKU popup reads it later to
                // choose between the order page and addCart.
                buy_add = 1;
                // Purchasers (1) go to the application check in loadProcurement; normal users (0)
                // go through addCartCheck; both need a login first.
                switch (isPurchaser){
                    case 0:
                        if (UserInfoUtils.isLogin()){
                            addCartCheck(buy_add);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(this,DengLuActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (UserInfoUtils.isLogin()){
                            loadProcurement(uid);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(this,DengLuActivity.class);
                            startActivity(intent);
                        }
                        break;
                }









                break;
            // The comment list page gets the product id as the string extra "pid".
            case R.id.btn_allcomment:
                Intent i = new Intent(GoodsDetailActivity.this,CommentActivity.class);
                i.putExtra("pid",String.valueOf(id));
                startActivity(i);
                break;

            case R.id.tv_hb:
            case R.id.iv_hb:
                // The progress dialog opened here is hidden in setPoster once the poster URL
                // arrives.
                ProgressDialogUtil.showProgressDialog(this,"正在生成海报...");
                goodsPresenter.loadPoster(activityId,id);
                break;

            case R.id.iv_share:
                // The window is dimmed before the popup appears. When popupWindow1 is still held
                // from an earlier show, getPopupWindows only dismisses it, and its dismiss
                // listener resets the alpha to 1; the next line then shows that same window again.
                backgroundAlpha(this,0.5f);
                getPopupWindows();// 弹出选择分享的popwindow
                popupWindow1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.iv_close_poster:
                if (posterPopupWindow != null && posterPopupWindow.isShowing()) {
                    posterPopupWindow.dismiss();
                }
                break;

            // Favouriting requires a login; otherwise the login page opens.
            case R.id.iv_collcet:
                try {
                    if (UserInfoUtils.isLogin()){
                        goodsPresenter.addFavorite(id,activityId);
                    }else {
                        Intent intent = new Intent(GoodsDetailActivity.this, DengLuActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // No login check here; the cancel icon is visible only after searchFavoriteResult
            // reported status 0.
            case R.id.iv_cancel_collcet:
                try {
                    goodsPresenter.delFavorite(id,activityId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Customer service opens with the user's name, avatar and phone attached, keyed by the
            // user's uid; the login page opens instead when logged out.
            case R.id.im_kf:

                if (UserInfoUtils.isLogin()) {
                    HashMap<String, String> info = new HashMap<String, String>();
                    info.put("name", UserInfoUtils.getUserInfo().name);
                    info.put("avatar", UserInfoUtils.getimage());
                    info.put("tel", UserInfoUtils.getUserInfo().phone);
                    //传递设置信息

                    Intent intent = new MQIntentBuilder(GoodsDetailActivity.this).setCustomizedId(UserInfoUtils.getUserInfo().uid.toString())
                            .setClientInfo(info).build();

                    // startActivity below runs first; 500 ms later the same client info is pushed
                    // again through MQManager, and both callbacks ignore the result.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            HashMap<String, String> clientInfo = new HashMap<>();
                            clientInfo.put("name", UserInfoUtils.getUserInfo().name);
                            clientInfo.put("avatar", UserInfoUtils.getimage());
                            clientInfo.put("tel", UserInfoUtils.getUserInfo().phone);
                            MQManager.getInstance(GoodsDetailActivity.this).updateClientInfo(clientInfo, new OnClientInfoCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(int i, String s) {

                                }
                            });
                        }
                    }, 500);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, DengLuActivity.class);
                    startActivity(intent);
                }
                break;
            // Both the cart icon and tv_cart open the cart screen when logged in, and the login
            // page otherwise.
            case R.id.im_cart_num:
            case R.id.tv_cart:
                if (UserInfoUtils.isLogin()){
                    startActivity(new Intent(this,ShoppingCartNewActivity.class));
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this,DengLuActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_head_left:
                onBackPressed();
                break;

            case R.id.btn_affirm:
                // num is the counter the +/- buttons step. Text typed into tv_num reaches num only
                // here, on confirm; an emptied field keeps the counter.
                if (StringUtils.isNotBlank(tv_num.getText().toString())) {
                    num = Integer.parseInt(tv_num.getText().toString());
                }
                // Both option ids must be non-null and longer than one character; otherwise the
                // user is asked to pick a spec and the popup stays open.
                if (goodsPresenter.skucolorid !=null && goodsPresenter.skucolorid.length() > 1 && goodsPresenter.skuformatid!=null && goodsPresenter.skuformatid.length() > 1){
                    try {
                        // The link row for this format, colour and product holds the id that the
                        // order page and addCart need; any exception in the lookup or its use is
                        // printed and nothing else happens.
                        ProductSkuLinkModel skuLinkModel = dbUtils.findFirst(Selector.from(ProductSkuLinkModel.class).where("skuFormatId","=",goodsPresenter.skuformatid).and("skuColorId","=",goodsPresenter.skucolorid).and("pid","=",id));
                        Log.e(TAG,"--"+skuLinkModel.id);
                        // buy_add 1 opens order submission with all values as strings; any other
                        // value adds the chosen SKU and count to the cart.
                        if (buy_add == 1){
                            Intent intent = new Intent(GoodsDetailActivity.this, OrderSubmissionActivity.class);
                            intent.putExtra("activityId", "" + activityId);
                            intent.putExtra("num",""+num);
                            intent.putExtra("pid", "" + id);
                            intent.putExtra("skuLinkId", "" + skuLinkModel.id);
                            intent.putExtra("uid", "" + uid);
                            intent.putExtra("where", getClass().getSimpleName());
                            startActivity(intent);
                        }else {
                            goodsPresenter.addCart(skuLinkModel.id,id,activityId,num);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    toastMessage("请选择您要的规格");
                }
                break;
            case R.id.btn_addCart:
                // Same path as buy now, with buy_add = 2 so that the popup's confirm and
                // addCartCheck add to the cart instead.
                buy_add = 2;
                switch (isPurchaser){
                    case 0:
                        if (UserInfoUtils.isLogin()){
                            addCartCheck(buy_add);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(this,DengLuActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (UserInfoUtils.isLogin()){
                            loadProcurement(uid);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(this,DengLuActivity.class);
                            startActivity(intent);
                        }
                        break;
                }


                break;
            case R.id.iv_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // The spec row opens the SKU popup directly: it is built on first use and only
            // refreshed afterwards, and the window is dimmed to 0.4 until the popup's dismiss
            // listener restores 1.
            case R.id.ll_brand:
                try {
                    if (popupWindow == null){
                        initpopupWindow();
                    }else {
                        popupWindowUpdate();
                    }
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 0.4f;
                    getWindow().setAttributes(attributes);
                    popupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_addNum:
                // num is an Integer, so ++num unboxes, increments and reboxes before the new count
                // is written into the field.
                tv_num.setText((++num).toString());
                break;
            case R.id.tv_reduceNum:
                // The count does not go below 1; at 1 the minus button does nothing.
                if (num>1){
                    tv_num.setText((--num).toString());
                }
                break;
        }
    }
    /**
     * Purchase count shared by the popup's +/- buttons, the confirm button and the direct order
     * path in addCartCheck; it starts at 1.
     */
    private Integer num = 1;
    @Override
    public void initView() {
        tv_isSelf = (TextView) findViewById(R.id.tv_isSelf);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        iv_cancel_collcet = (ImageView) findViewById(R.id.iv_cancel_collcet);
        iv_cancel_collcet.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        iv_collcet = (ImageView) findViewById(R.id.iv_collcet);
        iv_collcet.setOnClickListener(this);
        im_kf = (ImageView) findViewById(R.id.im_kf);
        im_kf.setOnClickListener(this);
        im_cart_num = (ImageView) findViewById(R.id.im_cart_num);
        im_cart_num.setOnClickListener(this);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        tv_cart_num.setOnClickListener(this);
        iv_hb = (ImageView) findViewById(R.id.iv_hb);
        iv_hb.setOnClickListener(this);
        tv_hb = (TextView) findViewById(R.id.tv_hb);
        tv_hb.setOnClickListener(this);
        btn_head_left = (ImageView) findViewById(R.id.btn_head_left);
        btn_head_left.setOnClickListener(this);
        btn_addCart = (Button) findViewById(R.id.btn_addCart);
        btn_addCart.setOnClickListener(this);
        rl_main = (PercentRelativeLayout) findViewById(R.id.rl_main);
        banner = (ImageVideoBanner) findViewById(R.id.banner);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_sellingPrice = (TextView) findViewById(R.id.tv_sellingPrice);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_gold_price = (ImageView) findViewById(R.id.iv_gold_price);
        webView = (WebView) findViewById(R.id.webView);
        // btn_allcomment, ll_brand and btn_buy_now come from @ViewInject, which already ran in
        // show().
        btn_allcomment.setOnClickListener(this);
        ll_brand.setOnClickListener(this);
        // The WeChat API object is created and registered with the app id here so share_wx can
        // send requests later.
        api = WXAPIFactory.createWXAPI(GoodsDetailActivity.this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        btn_buy_now.setOnClickListener(this);

    }
    /**
     * The status goes through handler: 0 shows the cancel icon (already favourited), 1 shows the
     * favourite icon, and any other value changes nothing.
     */
    @Override
    public void searchFavoriteResult(int status) {
        handler.sendEmptyMessage(status);
    }

    @Override
    public void toastMessage(String message) {
        ToastUtils.showShortToast(GoodsDetailActivity.this,message);

    }

    /**
     * The badge appears only for a positive count; 0 leaves the badge as it was.
     */
    @Override
    public void loadNumResult(int num) {
        if (num > 0) {
            tv_cart_num.setVisibility(View.VISIBLE);
            tv_cart_num.setText(String.valueOf(num));
        }
    }

    /**
     * Created on the main thread, so messages from searchFavoriteResult are handled there and may
     * touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    iv_collcet.setVisibility(View.GONE);
                    iv_cancel_collcet.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    iv_cancel_collcet.setVisibility(View.GONE);
                    iv_collcet.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Lets the presenter close the SKU popup; it does nothing if the popup was never built or is
     * hidden.
     */
    @Override
    public void dismissSkuPop() {
        if (popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Built by skuSetAdapter and attached to the popup grids in initpopupWindow, so skuSetAdapter
     * must have run before the popup opens.
     */
    ProductSKUAColordapter colorAdapter;
    ProductSKUAFormatdapter formatAdapter;
    /**
     * An empty or null list only toasts and leaves the banner untouched.
     */
    public void setBanner(ArrayList<TzmProductDetailModel> imageList){
        if (imageList !=null && imageList.size() > 0 ){
            initBanner(imageList);
        }else {
            toastMessage("没有产品图");
        }
    }

    /**
     * The slide list puts the video first when the product has both a video URL and a preview
     * image, then one image slide per entry; for example a video and three images give four
     * slides, with the video at index 0.
     */
    public void initBanner(ArrayList<TzmProductDetailModel> imageList) {
        List<BannerBean> list = new ArrayList<>();
        // productDetailModels is null until setDetail assigns it, and setDetail assigns it before
        // calling here so the video slide is included.
        if (productDetailModels != null) {
            if (StringUtils.isNotBlank(productDetailModels.videoUrl) && StringUtils.isNotBlank(productDetailModels.videoImg)) {
                BannerBean mBannerVideoBean = new BannerBean();
                mBannerVideoBean.setUrl(productDetailModels.videoUrl);
                mBannerVideoBean.setType(1);
                mBannerVideoBean.setPreImage(productDetailModels.videoImg);
                list.add(mBannerVideoBean);
            }
        }
        for (TzmProductDetailModel bean:imageList){
            BannerBean mBean = new BannerBean();
            mBean.setUrl(bean.image);
            mBean.setType(0);
            list.add(mBean);
        }
        banner.replaceData(list);
        banner.startBanner();
    }

    @Override
    public void setDetail(TzmProductDetailModel bean,ArrayList<TzmProductDetailModel> imageList) {
        // isSelf "1" shows the tv_isSelf tag and prefixes the name with spaces so the text starts
        // after the tag.
        if (StringUtils.isNotBlank(bean.isSelf) && bean.isSelf.equals("1")) {
            tv_isSelf.setVisibility(View.VISIBLE);
            tv_product_name.setText("         " + bean.name);
        } else {
            tv_product_name.setText(bean.name);
        }
        // Stored before the buttons are relabelled, because the buy and cart clicks switch on this
        // field.
        isPurchaser = bean.isPurchaser;
        Log.e(TAG,"是否成为采购员: "+bean.isPurchaser);
        // For isPurchaser 1 the prices are replaced with a "purchasers only" label, the cart
        // button and spec row are hidden, and the buy button becomes the purchaser application.
        if (bean.isPurchaser == 1){
            tv_sellingPrice.setVisibility(View.INVISIBLE);
            tv_price.setText("¥ "+"仅采购员可见");
            tv_all_price.setText("¥ "+"仅采购员可见"+" ");
            btn_addCart.setVisibility(View.GONE);
            btn_buy_now.setText("成为采购员");
            ll_brand.setVisibility(View.GONE);
        }else {

            btn_buy_now.setText("立即购买");
            btn_addCart.setVisibility(View.VISIBLE);
            tv_sellingPrice.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(bean.sellingPrice+"")){
                // The original selling price is drawn struck through, next to the ladder price
                // shown as the current one.
                tv_sellingPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_sellingPrice.setText("¥ "+bean.sellingPrice);
            }

            tv_price.setText("¥ "+bean.ladderPrice);
            tv_all_price.setText("¥ "+bean.ladderPrice);
            // priceLabelType 1 picks the gold-price icon; every other value picks the
            // selling-price icon.
            if (bean.priceLabelType == 1){
                Glide.with(this).load(R.mipmap.gold_price).into(iv_gold_price);
            }else {
                Glide.with(this).load(R.mipmap.sell_price).into(iv_gold_price);
            }
        }

        productDetailModels = bean;
        // skuFlag 1 triggers the SKU request with the dbUtils instance that the popup later
        // queries; the spec row stays hidden for purchasers.
        if (productDetailModels.skuFlag == 1){// 有sku
            goodsPresenter.loadSku(id,activityId,dbUtils);// 获取sku
            if (isPurchaser == 1){//不是采购员不可选择sku
                ll_brand.setVisibility(View.GONE);
            }else {
                ll_brand.setVisibility(View.VISIBLE);
            }
        }
        initBanner(imageList);
    }

    /**
     * List 0 feeds the colour adapter and list 1 the format adapter, which also gets the product
     * id and skuhandler. If fewer than two lists arrived, the IndexOutOfBoundsException is printed
     * and formatAdapter is not rebuilt.
     */
    @Override
    public void skuSetAdapter() {
        try {
            colorAdapter = new ProductSKUAColordapter(this,goodsPresenter.productSkuListModels.get(0).skuValue);

            formatAdapter = new ProductSKUAFormatdapter(this,goodsPresenter.productSkuListModels.get(1).skuValue,id,skuhandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The description is a page loaded by URL into the web view.
     */
    @Override
    public void setWebView(String descriptionUrl) {
        webView.loadUrl(descriptionUrl);
    }

    /**
     * The popup view fields below are bound in initpopupWindow; tv_price also serves the page
     * until then.
     */
    private GridViewForScrollView pop_gv_sku_color;
    private GridViewForScrollView pop_gv_sku_fromat;
    private ImageView iv_cancel;
    private ImageView iv_productimg;
    private TextView tv_productname;
    private Button btn_affirm;
    private TextView tv_reduceNum;
    private TextView tv_addNum;
    private EditText tv_num;
    private TextView tv_price;
    private FlowLayout mFlowLayout;
    private FlowLayout mFlowLayout1;
    /**
     * The comment section appears only when the list is non-empty; the count comes from the first
     * type entry and the score is shown as a percentage.
     */
    @Override
    public void setComment(CommentModel model) {

        if (model.getCommentlist().size()>0){
            ll_comment.setVisibility(View.VISIBLE);
            tv_number.setText("评价（"+ model.getTypeList().get(0).getNum() + ")");
            tv_scoreDegree.setText(model.getScoreDegree()+"%");
            goodsDetailCommentAdapter = new GoodsDetailCommentAdapter(this,model.getCommentlist());
            lv_comment.setAdapter(goodsDetailCommentAdapter);
        }
    }

    /**
     * The favourite state and cart count are refreshed on every resume, for example after
     * returning from login or the cart. Offline, goodsPresenter is null and the
     * NullPointerException is caught here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            goodsPresenter.searchFavorite(id,activityId);
            goodsPresenter.loadNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so neither handler touches views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        skuhandler.removeCallbacksAndMessages(null);
        // 无网络时未创建presenter
        if (goodsPresenter != null) {
            goodsPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * what 0 clears the chosen format; what 1 looks up the link row for the chosen colour and
     * format and shows its price on the page total and in the popup. what 1 is sent after every
     * colour or format tap.
     */
    public Handler skuhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    goodsPresenter.skuformatid = null;
                    break;
                case 1:
                    // While either id is empty, for example right after a colour tap has reset
                    // skuformatid to "", no price lookup happens.
                    if (!goodsPresenter.skucolorid.equals("") && goodsPresenter.skucolorid.length() > 0 && !goodsPresenter.skuformatid.equals("") && goodsPresenter.skuformatid.length() > 0){
                        try {
                            ProductSkuLinkModel skuLinkModels = dbUtils.findFirst(Selector.from(ProductSkuLinkModel.class).where("skuFormatId","=",goodsPresenter.skuformatid).and("skuColorId","=",goodsPresenter.skucolorid).and("pid","=",id));
                            tv_price.setText("¥ "+skuLinkModels.price);
                            updatePrice("¥ "+skuLinkModels.price);
                            setPopPrice(skuLinkModels.price);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * bayaddcart follows buy_add: 1 buys and 2 adds to cart. A product with SKUs and loaded SKU
     * lists opens the popup; otherwise the order page opens with an empty skuLinkId, or addCart
     * runs with a null link id and a null count.
     */
    public void addCartCheck(int bayaddcart){
        if (!UserInfoUtils.isLogin()) {
            Intent intent = new Intent(GoodsDetailActivity.this, DengLuActivity.class);
            startActivity(intent);
        }else {
            try {
                // productDetailModel is set by the presenter's detail load; a tap before it
                // arrives throws, and the catch below makes the tap do nothing.
                if (goodsPresenter.productDetailModel.skuFlag == 1 && goodsPresenter.productSkuListModels !=null && goodsPresenter.productSkuListModels.size() >0) {
                    if (popupWindow == null){
                        initpopupWindow();
                    }else {
                        popupWindowUpdate();
                    }
                    // The window is dimmed behind the popup, and the popup's dismiss listener
                    // restores full alpha.
                    WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                    attributes.alpha = 0.4f;
                    this.getWindow().setAttributes(attributes);
                    popupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
                } else {
                    switch (bayaddcart){
                        case 1:
                            Intent intent = new Intent(GoodsDetailActivity.this, OrderSubmissionActivity.class);
                            intent.putExtra("activityId", "" + activityId);
                            intent.putExtra("num","" +num);
                            intent.putExtra("pid", "" + id);
                            intent.putExtra("skuLinkId", "");
                            intent.putExtra("uid", "" + uid);
                            intent.putExtra("where", getClass().getSimpleName());
                            startActivity(intent);
                            break;
                        case 2:
                            goodsPresenter.addCart(null,id,activityId,null);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SKU popup, built once by initpopupWindow and then only refreshed by popupWindowUpdate.
     */
    private PopupWindow popupWindow;

    /**
     * Builds the SKU popup: a header with image, name and price, a count field, grids fed by
     * colorAdapter and formatAdapter, and two flow layouts of generated colour and format buttons.
     * It reads goodsPresenter.productSkuListModels, which needs a colour list at index 0 and a
     * format list at index 1.
     */
    private void initpopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.product_detail_popupwindow, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the count EditText can take input; a background drawable, even a
        // transparent one, lets the popup close on an outside touch.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        // Restores the alpha lowered by whoever showed the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = GoodsDetailActivity.this.getWindow().getAttributes();
                attributes.alpha = 1f;
                GoodsDetailActivity.this.getWindow().setAttributes(attributes);
            }
        });
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_productimg = (ImageView) view.findViewById(R.id.iv_productimg);
        tv_productname = (TextView) view.findViewById(R.id.tv_productname);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        btn_affirm = (Button) view.findViewById(R.id.btn_affirm);
        tv_num = (EditText) view.findViewById(R.id.tv_num);
        // Numeric input only; the cursor is visible only while the field has focus.
        tv_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    tv_num.setCursorVisible(true);
                }else {
                    tv_num.setCursorVisible(false);
                }
            }
        });
        tv_addNum = (TextView) view.findViewById(R.id.tv_addNum);
        tv_reduceNum = (TextView) view.findViewById(R.id.tv_reduceNum);
        iv_cancel.setOnClickListener(this);
        btn_affirm.setOnClickListener(this);
        tv_addNum.setOnClickListener(this);
        tv_reduceNum.setOnClickListener(this);

        // Each array holds at most 20 buttons; the loops below store button i at index i of its
        // list.
        btn = new Button[20];
        btn1 = new Button[20];
        pop_gv_sku_color = (GridViewForScrollView) view.findViewById(R.id.gv_sku_color);
        pop_gv_sku_fromat = (GridViewForScrollView) view.findViewById(R.id.gv_sku_fromat);
        mFlowLayout1 = (FlowLayout) view.findViewById(R.id.flowlayout1);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        try {
            // The thumbnail is the first image in the presenter's static list; the price is the
            // first link row's price when set, otherwise the ladder price.
            Glide.with(this).load(GoodsPresenter.list.get(0).image).into(iv_productimg);
            tv_productname.setText(goodsPresenter.productDetailModel.name);
            if (goodsPresenter.productSkuLinkModels.get(0).price !=null && !goodsPresenter.productSkuLinkModels.get(0).price.equals("") ){
                tv_price.setText("¥ " + goodsPresenter.productSkuLinkModels.get(0).price);// 设置价格
            }else {
                tv_price.setText("¥ " + goodsPresenter.productDetailModel.ladderPrice);// 设置价格
            }


            // Only options marked isclckabel react; the tapped format gets status 1, every other
            // format gets status 0, and message 1 reprices.
            pop_gv_sku_fromat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ProductSkuListModel.SkuValue model = (ProductSkuListModel.SkuValue) parent.getAdapter().getItem(position);
                    if (model.isclckabel){
                        model.status = 1;
                        for (int i = 0;i < goodsPresenter.productSkuListModels.get(1).skuValue.size();i++){
                            if (goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionId != (model.optionId)){
                                goodsPresenter.productSkuListModels.get(1).skuValue.get(i).status = 0;
                            }
                        }
                        formatAdapter.notifyDataSetChanged();

                        skuhandler.sendEmptyMessage(1);

                    }
                }
            });


            pop_gv_sku_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // Tapping a colour tells formatAdapter which colour is current, then marks
                    // only this colour with status 1.
                    ProductSkuListModel.SkuValue model = (ProductSkuListModel.SkuValue) parent.getAdapter().getItem(position);
                    formatAdapter.setSkuColorId(model.optionId);
                    model.status = 1;
                    for (int i = 0;i < goodsPresenter.productSkuListModels.get(0).skuValue.size();i++){
                        if (goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionId != (model.optionId)){
                            goodsPresenter.productSkuListModels.get(0).skuValue.get(i).status = 0;
                        }
                    }
                    colorAdapter.notifyDataSetChanged();
                    formatAdapter.notifyDataSetChanged();
                    skuhandler.sendEmptyMessage(1);
                }
            });
            // The adapters are attached after the listeners; they are the ones built by
            // skuSetAdapter.
            pop_gv_sku_color.setAdapter(colorAdapter);
            pop_gv_sku_fromat.setAdapter(formatAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 设置margin（为了使两个Button之间有距离）
         */
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        // Button height is one eighteenth of the screen height, for example 1920 px gives 106 px;
        // the margins are in pixels.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, (int) (d.getHeight()/18));
        lp.leftMargin = 5;
        lp.rightMargin = 10;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        //动态添加内容
        for (int i=0;i<goodsPresenter.productSkuListModels.get(0).skuValue.size();i++){
            // Each colour button uses the option id as both view id and tag; the tag later becomes
            // skucolorid and the key for link lookups.
            Button child = new Button(this);
            child.setTextSize(13);
            child.setGravity(Gravity.CENTER);
            child.setId(goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionId);
            child.setText(goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionValue);
            child.setTag(goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionId);
            // With exactly one colour it is selected in advance by writing its id into skucolorid.
            if (goodsPresenter.productSkuListModels.get(0).skuValue.size()==1){
                goodsPresenter.skucolorid = goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionId.toString();
            }
            // The button whose id equals skucolorid gets the pink solid style, the others the
            // black outlined style.
            if (!goodsPresenter.productSkuListModels.get(0).skuValue.get(i).optionId.toString().equals(goodsPresenter.skucolorid)) {
                child.setTextColor(Color.parseColor("#000000"));
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_stroke_corner));
            } else {
                child.setTextColor(Color.parseColor("#f85981"));
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));
            }
            child.setPadding(15,5,15,5);



            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a colour clears the format choice, so a format must be picked again
                    // before the price or confirm can resolve a link row.
                    goodsPresenter.skuformatid="";


                    // For each format, the link row for that format and the tapped colour decides
                    // its state: status 1 enables it with normal styling, and a missing row or
                    // another status disables it with grey struck-through text.
                    for (int j=0;j<goodsPresenter.productSkuListModels.get(1).skuValue.size();j++) {
                        try {
                            ProductSkuLinkModel skuLinkModel = dbUtils.findFirst(Selector.from(ProductSkuLinkModel.class).where("skuFormatId","=",goodsPresenter.productSkuListModels.get(1).skuValue.get(j).optionId).and("skuColorId","=",v.getTag().toString()).and("pid","=",id));
                            if (skuLinkModel != null && skuLinkModel.status == 1){
                                btn[j].setClickable(true);
                                btn[j].setTextColor(Color.parseColor("#000000"));
                                btn[j].setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_stroke_corner));
                                btn[j].getPaint().setFlags(0);
                            }else {
                                btn[j].setClickable(false);
                                btn[j].setBackgroundResource(R.drawable.pink_stroke_corner);
                                btn[j].setTextColor(Color.parseColor("#d2d2cb"));
                                btn[j].getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); //中划线
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // With no colour chosen yet the tapped button is highlighted; with a different
                    // colour chosen, the tapped one is highlighted and the old one, found in btn1
                    // by its tag, is reset. Tapping the current colour changes no styling.
                    if (goodsPresenter.skucolorid.equals("")){
                        ((Button)v).setTextColor(Color.parseColor("#f85981"));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));
                    }else if (!goodsPresenter.skucolorid.equals(v.getTag().toString())) {
                        ((Button)v).setTextColor(Color.parseColor("#f85981"));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));
                        for (int j=0;j<goodsPresenter.productSkuListModels.get(0).skuValue.size();j++){
                            if (btn1[j].getTag().toString().equals(goodsPresenter.skucolorid)){
                                btn1[j].setTextColor(Color.parseColor("#000000"));
                                btn1[j].setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_stroke_corner));
                            }
                        }
                    }
                    goodsPresenter.skucolorid = v.getTag().toString();

                    // skuformatid is "" at this point, so skuhandler skips the price lookup until
                    // a format is chosen.
                    skuhandler.sendEmptyMessage(1);

                }
            });

            // Stored by index so later clicks can restyle the button by position.
            btn1[i] = child;
            mFlowLayout.addView(child,lp);          //如果想在前面就加addView(child,0)
        }

        //动态添加内容
        for (int i=0;i<goodsPresenter.productSkuListModels.get(1).skuValue.size();i++){
            Button child = new Button(this);
            child.setTextSize(13);
            child.setGravity(Gravity.CENTER);
            child.setId(goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionId);
            child.setText(goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionValue);
            child.setTag(goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionId);

            // A format is selected in advance only when both lists have exactly one option.
            if (goodsPresenter.productSkuListModels.get(1).skuValue.size()==1 && goodsPresenter.productSkuListModels.get(0).skuValue.size()==1){
                goodsPresenter.skuformatid = goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionId.toString();
            }

            // The same highlighting rule as for colours, keyed on skuformatid.
            if (!goodsPresenter.productSkuListModels.get(1).skuValue.get(i).optionId.toString().equals(goodsPresenter.skuformatid)) {
                child.setTextColor(Color.parseColor("#000000"));
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_stroke_corner));
            } else {
                child.setTextColor(Color.parseColor("#f85981"));
                child.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));
            }

            child.setPadding(15,5,15,5);





            // Formats greyed out by a colour tap were made non-clickable, so they do not reach
            // this listener. The highlight moves from the old format, found in btn by its tag, to
            // the tapped one, and then the price is looked up again.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsPresenter.skuformatid.equals("")){
                        ((Button)v).setTextColor(Color.parseColor("#f85981"));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));
                    }else if (!goodsPresenter.skuformatid.equals(v.getTag().toString())){
                        ((Button)v).setTextColor(Color.parseColor("#f85981"));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_solid_corner));

                        for (int j=0;j<goodsPresenter.productSkuListModels.get(1).skuValue.size();j++){
                            if (btn[j].getTag().toString().equals(goodsPresenter.skuformatid)){
                                btn[j].setTextColor(Color.parseColor("#000000"));
                                btn[j].setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_stroke_corner));
                            }
                        }
                    }
                    goodsPresenter.skuformatid = v.getTag().toString();

                    skuhandler.sendEmptyMessage(1);
                }
            });

            // Stored by index so colour clicks can enable or disable this format by position.
            btn[i] = child;
            mFlowLayout1.addView(child, lp);          //如果想在前面就加addView(child,0)
        }
    }

    /**
     * Only the grid adapters are refreshed; the flow-layout buttons keep the styles from the
     * popup's last use.
     */
    private void popupWindowUpdate() {

        colorAdapter.notifyDataSetChanged();
        formatAdapter.notifyDataSetChanged();
        popupWindow.update();
    }

    /**
     * Writes the given text, currency sign included, into the page's total price label.
     */
    void updatePrice(String price){
        tv_all_price.setText(price);
    }

    /**
     * The popup price is written only while the popup is showing.
     */
    void setPopPrice(String price){

        if (tv_price !=null && popupWindow !=null && popupWindow.isShowing()){
            tv_price.setText("¥ " + price);
        }

    }


    /**
     * Requests share content of type 2 for this product; a parsed result fills share, while errors
     * and parse failures are only logged or swallowed, leaving share null.
     */
    public void getShare(){
        ApiClient clients = new ApiClient(getApplicationContext());
        GetShareApi api = new GetShareApi();
        api.setId(id);
        api.setType(2L);
        clients.api(api, new ApiListener() {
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
                    try {
                        BaseModel baseModel = new Gson().fromJson(result,new TypeToken<BaseModel<GetShareContentBean>>(){}.getType());
                        share = (GetShareContentBean) baseModel.result;
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onStart() {

            }
        },true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Builds the share popup on first use; if one is still held, it is only dismissed and the
     * caller then shows it again.
     */
    private void getPopupWindows(){
        if (popupWindow1 != null) {
            popupWindow1.dismiss();
            return;
        } else {
            initPopuptWindows();
        }
    }
    /**
     * Lowers or restores the activity window's alpha; 0.5 dims the page behind a popup and 1
     * restores it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0

        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    /**
     * Builds the share popup, dims the page again and restores the alpha on dismiss; the WeChat
     * icon loads the share image as a bitmap and hands it to share_wx.
     */
    protected void initPopuptWindows() {
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.pop_fx, null, false);
        popupWindow1 = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow1.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow1.setBackgroundDrawable(dw);
        backgroundAlpha(this,0.5f);
        //添加pop窗口关闭事件
        popupWindow1.setOnDismissListener(new popupDismissListen());
        ImageView iv_appshare1 = (ImageView)popupWindow_view.findViewById(R.id.iv_wb);
        ImageView iv_appshare2 = (ImageView)popupWindow_view.findViewById(R.id.iv_wx);
        iv_appshare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享内容尚未加载时无法分享
                if (share == null) {
                    return;
                }
                Log.e(TAG,"getPath: "+share.getPath()+"--- "+share.getTitle()+" --"+share.getImage());
                // Glide loads the image asynchronously, so the request is sent only when the
                // bitmap is ready.
                Glide.with(GoodsDetailActivity.this).load(share.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        share_wx(resource);
                    }
                });

            }
        });

        /**
         * 朋友圈
         */
        ImageView ivPyq = (ImageView) popupWindow_view.findViewById(R.id.iv_pyq);
        ivPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Touches that no child consumes dismiss the popup and clear the field, so the next share
        // tap builds a fresh popup; returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                    popupWindow1 = null;
                }
                return false;
            }
        });

        }
        /**
         * pop关闭监听事件
         */
    private class  popupDismissListen implements PopupWindow.OnDismissListener{
        /**
         * Restores the alpha that initPopuptWindows and the share click lowered to 0.5.
         */
        public void onDismiss() {

            //重新设置透明度
            backgroundAlpha(GoodsDetailActivity.this,1f);
        }



    }

    /**
     * Makes a transaction string from the type and the current millis, for example "miniProgram"
     * at 123456 ms gives "miniProgram123456"; a null type gives just the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause of this page to the MobclickAgent analytics.
        MobclickAgent.onPause(this);
    }

    /**
     * Asks for the user's current purchaser application, tagged with this activity. No application
     * (null result) opens the application form; an existing one opens the status page with what =
     * "procurement".
     */
    private void loadProcurement(String uid){
        OkGo.<BaseModel<ProcurementBean>>get("https://api.shop.example/v5.0/userPurchaserApplyCurrent.do")
                .params("userId",uid)
                .tag(this)
                .execute(new JsonCallback<BaseModel<ProcurementBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ProcurementBean> model, Call call, Response response) {
                        ProgressDialogUtil.closeProgressDialog();
                        if (model.result == null){
                            startActivity(new Intent(GoodsDetailActivity.this,ProcurementActvity.class));
                        }else {
                            startActivity(new Intent(GoodsDetailActivity.this,CheckStatusActivity.class).putExtra("what","procurement"));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ProgressDialogUtil.closeProgressDialog();
                    }
                });

    }

    /**
     * Shares a mini-program card to a WeChat chat: the bitmap is scaled to 150×150 for the
     * thumbnail bytes, and the URL, path, title and content come from share.
     */
    private void share_wx(Bitmap image) {
        Bitmap bmp = Bitmap.createScaledBitmap(image, 150, 150, true);


        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = share.getUrl();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramObj.path = share.getPath();



        // 用小程序对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = share.getTitle();
        msg.description = share.getContent();
        msg.thumbData = Bimp.bmpToByteArray(bmp, true);




        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the card to a single chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);


    }

    /**
     * Hides the progress shown on the poster tap, keeps the URL for the save thread, builds a
     * fresh poster popup and shows it centred over the dimmed page.
     */
    @Override
    public void setPoster(String imagUrl) {
        ProgressDialogUtil.hideProgressDialog();
        posterUrl = imagUrl;
        initpopupWindowPoster(imagUrl);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        this.getWindow().setAttributes(attributes);
        posterPopupWindow.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
    }

    private ImageView iv_poster;

    /**
     * Full-screen popup showing the poster image; its close and save views route to this
     * activity's onClick.
     */
    private void initpopupWindowPoster(String imagUrl) {
        View view = getLayoutInflater().inflate(R.layout.product_poster_popupwindow, null);
        posterPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        posterPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        posterPopupWindow.setBackgroundDrawable(dw);
        posterPopupWindow.setAnimationStyle(R.style.AnimBottom);
        posterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = GoodsDetailActivity.this.getWindow().getAttributes();
                attributes.alpha = 1f;
                GoodsDetailActivity.this.getWindow().setAttributes(attributes);
            }
        });
        iv_poster = (ImageView) view.findViewById(R.id.iv_poster);
        iv_close_poster = (ImageView) view.findViewById(R.id.iv_close_poster);
        btn_save = (TextView) view.findViewById(R.id.btn_save);
        iv_close_poster.setOnClickListener(this);
        btn_save.setOnClickListener(this);


        Glide.with(this).load(imagUrl).into(iv_poster);

    }

    /**
     * Runs on the thread started by the save click: it downloads and decodes the poster again from
     * posterUrl, writes it with saveFile and posts a message so the dialog and toast are handled
     * by messageHandler. With an empty posterUrl the bitmap from an earlier save is written.
     */
    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(posterUrl)){
                    URL url = new URL(posterUrl);
                    InputStream inputStream = url.openStream();
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                saveFile(mBitmap);

                mSaveMessage = "保存成功";
            } catch (IOException e) {
                mSaveMessage = "保存失败";
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    /**
     * Dismisses the save dialog and toasts the result message with the stored context.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Writes the bitmap as a JPEG at quality 100 into DCIM/Camera under external storage, with a
     * random UUID file name so each save gets a new name. Only the storage root is created if
     * missing; without a DCIM/Camera folder the FileOutputStream throws FileNotFoundException, an
     * IOException. The scan broadcast then makes the file visible to the gallery.
     */
    public static void saveFile(Bitmap bm) throws IOException {

        File dirFile = new File(Environment.getExternalStorageDirectory().getPath());
        if(!dirFile.exists()){
            dirFile.mkdir();
        }

        String fileName = UUID.randomUUID()+".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();



        //通知系统相册刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(myCaptureFile));
        context.sendBroadcast(intent);

    }

    /**
     * 1 for buy now and 2 for add to cart; set on every tap of either button and read by the
     * popup's confirm button.
     */
    private int buy_add =1;

}
