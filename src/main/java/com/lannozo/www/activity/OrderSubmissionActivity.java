/*
 * Order confirmation screen: it loads the items and totals to be bought, lets the user pick an
 * address, coupon, payment method and delivery or pickup, then submits the order and starts Alipay
 * or WeChat payment. The "where" extra selects one of two flows. The GoodsDetailActivity value
 * means a single buy-now product (pid, num, skuLinkId, activityId) sent through OkGo; any other
 * value means a cart order (cids) sent through ApiClient. onCreate fetches the default address,
 * whose callback runs the product load for the flow, and that load ends in getAllPrice. Option
 * taps go through handler, sub-screens report back in onActivityResult, and the Alipay result
 * comes back on mHandler. All of these read and write the shared fields addressId, payMethod,
 * receiptMethod, couponNo, couponPrice, the warehouse fields, allPrice and expressPrice.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.adapter.TzmSelectAddressAdapter;
import com.lannozo.www.ailipay.PayResult;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.DefaultAddressApi;
import com.lannozo.www.api.QueryPayStatusApi;
import com.lannozo.www.api.TzmAddorderApi;
import com.lannozo.www.api.TzmOrderProductApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.OrderAddModel;
import com.lannozo.www.bean.TzmAddressModel;
import com.lannozo.www.bean.TzmOrderProduct1Model;
import com.lannozo.www.bean.TzmOrderProductModel;
import com.lannozo.www.bean.UserCouponListModel;
import com.lannozo.www.callback.JsonCallback;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.widget.ListViewForScrollView;
import com.lannozo.www.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderSubmissionActivity extends Activity implements View.OnClickListener {

    private String TAG = "OrderSubmissionActivity";

    @ViewInject(R.id.rl_coupon)
    RelativeLayout rl_coupon;

    @ViewInject(R.id.tv_address_name)
    TextView tv_address_name;

    @ViewInject(R.id.tv_address_phone)
    TextView tv_address_phone;

    @ViewInject(R.id.tv_coupon_price)
    TextView tv_coupon_price;

    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.iv_head_left)
    private ImageView btn_head_left;

    @ViewInject(R.id.tv_allprice)
    private TextView tv_allprice;

    @ViewInject(R.id.btn_affirm)
    private Button btn_affirm;

    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;

    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;

    @ViewInject(R.id.iv_monthly)
    private ImageView iv_monthly;

    @ViewInject(R.id.iv_wl)
    private ImageView iv_wl;

    @ViewInject(R.id.iv_zt)
    private ImageView iv_zt;

    @ViewInject(R.id.tv_mention_name)
    private TextView tv_mention_name;

    @ViewInject(R.id.rl_wechat)
    private RelativeLayout rl_wechat;

    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rl_alipay;

    @ViewInject(R.id.rl_monthly)
    private RelativeLayout rl_monthly;

    @ViewInject(R.id.rl_wl)
    private RelativeLayout rl_wl;

    @ViewInject(R.id.rl_zt)
    private RelativeLayout rl_zt;

    @ViewInject(R.id.tv_shipment)
    private TextView tv_shipment;

    @ViewInject(R.id.tv_head_title)
    private TextView txt_head_title;

    /**
     * The msg.what value that goAliPay posts and mHandler switches on.
     */
    private final static int SDK_PAY_FLAG = 1;

    private final static int TAG_SELECT_ADDRESS = 10;//选择收货地址

    private final static int TAG_SELECT_COUPON = 100;//选择优惠券

    private final static int TAG_SELECT_MENTION = 101;//选择自提点

    @ViewInject(R.id.lv_product_list)
    private ListViewForScrollView listViewForScrollView;

    private TzmAddorderApi addorderApi;

    private ApiClient apiClient;

    private TzmOrderProductModel orderProductModel;

    private String cids;

    private TzmOrderProductApi api;

    /**
     * Total shown to the user: the sum of item prices minus couponPrice plus expressPrice, as
     * computed by getAllPrice. It is also passed to the coupon list as "price".
     */
    private float allPrice;

    private TzmSelectAddressAdapter adapter;

    /**
     * Set only by handler messages 1, 2 and 5. Both submit methods copy it into a local before
     * sending.
     */
    private int payMethod = 1;//1,支付宝,2,微信   10,月结

    /**
     * Set by handler message 3 (logistics) or 4 (pickup). The address row and the total display
     * both branch on it.
     */
    private int receiptMethod = 1;//1,物流,2,自提

    private String skuLinkId;

    private String num;

    private Boolean isLogin;

    private DecimalFormat df;

    /**
     * Stays null until getDefaultAddress finds a default or the user picks an address.
     * orderSubmit, BuyNowOrder and BuyNowLoad all stop with a toast while it is null.
     */
    private Long addressId;

    /**
     * Set by goAliPay or payWeChat from the order response. mHandler reads it when the Alipay
     * result arrives.
     */
    String outTradeNo;

    private float couponPrice = 0;

    private String couponNo; //优惠券Id

    /**
     * Stays 0 in this class and is sent only by orderSubmit.
     */
    private int wallet = 0;//钱包抵扣标识

    private String pid;

    private String activityId; //活动Id

    private ApiClient client2;

    QueryPayStatusApi queryPayStatusApi;

    private ApiClient apiClient2;

    private DefaultAddressApi defaultAddressApi;

    /**
     * Copied from the intent extras in onCreate. Comparing it with "GoodsDetailActivity" chooses
     * buy-now or cart handling at every branch point.
     */
    private String where;

    /**
     * Read from the extras only in the buy-now flow and sent only by BuyNowOrder. Every other
     * request takes the uid from UserInfoUtils.GetUid().
     */
    private String uid;

    /**
     * The three warehouse fields come from the pickup-site screen. Handler message 3 resets them
     * to empty strings, and both submit methods send them as they stand.
     */
    private String warehouseName;

    private String warehouseAddress;

    private String warehouseId;

    /**
     * Static reference to the live screen, assigned in onCreate.
     */
    public static OrderSubmissionActivity instance = null;

    /**
     * Sum of espressPrice over the loaded items. It is added into allPrice and subtracted again
     * wherever pickup is shown.
     */
    private float expressPrice;

    /**
     * Runs on the main thread. It applies option choices by message code: 1 Alipay, 2 WeChat and 5
     * monthly set payMethod; 3 logistics and 4 pickup set receiptMethod. Each payment case marks
     * one icon checked and the other two unchecked.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    payMethod = 1;
                    iv_alipay.setImageResource(R.mipmap.icon_checked);
                    iv_wechat.setImageResource(R.mipmap.tzm127);
                    iv_monthly.setImageResource(R.mipmap.tzm127);
                    break;
                case 2:
                    payMethod = 2;
                    iv_alipay.setImageResource(R.mipmap.tzm127);
                    iv_wechat.setImageResource(R.mipmap.icon_checked);
                    iv_monthly.setImageResource(R.mipmap.tzm127);
                    break;
                case 3:
                    receiptMethod = 1;
                    iv_wl.setImageResource(R.mipmap.icon_checked);
                    iv_zt.setImageResource(R.mipmap.tzm127);
                    tv_mention_name.setVisibility(View.GONE);
                    warehouseName = "";
                    warehouseAddress = "";
                    warehouseId = "";
                    // Logistics restores the full total with freight, which undoes the
                    // freight-free total that the pickup path shows.
                    tv_allprice.setText("总计：¥ " + df.format(allPrice));
                    tv_shipment.setText("(含运费" + expressPrice + ")");
                    break;
                case 4:
                    receiptMethod = 2;
                    iv_wl.setImageResource(R.mipmap.tzm127);
                    iv_zt.setImageResource(R.mipmap.icon_checked);

                    // Pickup sets receiptMethod to 2 before any site is chosen, then opens the
                    // site picker. The site, and the freight-free total, are applied only when it
                    // returns RESULT_OK.
                    Intent intent_mention = new Intent(OrderSubmissionActivity.this,
                            MentionActivity.class);
                    if (TextUtils.equals(where, "GoodsDetailActivity")) {
                        intent_mention.putExtra("submitType", "1");
                        // pid and num are parsed as ints here, so both must be numeric strings in
                        // the buy-now flow.
                        intent_mention.putExtra("productId", Integer.parseInt(pid));
                        // skuLinkId is optional: it is sent only when not blank.
                        if (StringUtils.isNotBlank(skuLinkId)) {
                            intent_mention.putExtra("skuLinkId", Integer.parseInt(skuLinkId));
                        }
                        intent_mention.putExtra("num", Integer.parseInt(num));
                    } else {
                        // The cart flow passes the cart ids as one unparsed string.
                        intent_mention.putExtra("submitType", "0");
                        intent_mention.putExtra("cartids", cids);
                    }
                    startActivityForResult(intent_mention, TAG_SELECT_MENTION);
                    break;
                case 5:// 月结
                    payMethod = 10;
                    iv_alipay.setImageResource(R.mipmap.tzm127);
                    iv_wechat.setImageResource(R.mipmap.tzm127);
                    iv_monthly.setImageResource(R.mipmap.icon_checked);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the WeChat API object once; payWeChat later uses it to check installation and
        // send the pay request.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.tzm_select_address_activity);
        ViewUtils.inject(this);
        instance = this;
        df = new DecimalFormat("#.##");
        // Views must already be injected by ViewUtils before initView sets texts and listeners on
        // them.
        initView();

        where = getIntent().getExtras().getString("where");
        if (TextUtils.equals(where, "GoodsDetailActivity")) {
            activityId = getIntent().getExtras().getString("activityId");
            num = getIntent().getExtras().getString("num");
            pid = getIntent().getExtras().getString("pid");
            skuLinkId = getIntent().getExtras().getString("skuLinkId");
            uid = getIntent().getExtras().getString("uid");
            Log.e(TAG, "skuLinkId: " + skuLinkId + "   pid" + pid);
        } else {
            cids = getIntent().getExtras().getString("cids");
        }
        // Any exception here, such as a non-numeric isMonthly, skips the remaining steps and is
        // only printed.
        try {
            checkLogin();
            getDefaultAddress();
            // The monthly-payment row stays hidden unless the stored isMonthly value parses to 1.
            if (Integer.parseInt(UserInfoUtils.getUserInfo().isMonthly) == 1) {
                rl_monthly.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cart-flow product load. Each call replaces the client, the model and the request. When the
     * user is not logged in it returns before sending anything, leaving an empty model.
     */
    private void loadData() {
        listViewForScrollView.setFocusable(false);
        apiClient = new ApiClient(this);
        orderProductModel = new TzmOrderProductModel();
        api = new TzmOrderProductApi();
        if (!isLogin) {
            return;
        }
        // addressId is sent only when known, so the list can load before an address exists.
        if (addressId != null) {
            api.setAddressId(String.valueOf(addressId));
        }
        api.setCids(cids);
        api.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        Log.e(TAG, " addressId: " + addressId + "  cids: " + cids + " uid: " + UserInfoUtils.GetUid());
        apiClient.api(api, new ApiListener() {

            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(OrderSubmissionActivity.this, "", "");
            }

            @Override
            public void onComplete(String data) {
                ProgressDialogUtil.closeProgressDialog();
                BaseModel<TzmOrderProductModel> baseModel = new Gson().fromJson(data,
                        new TypeToken<BaseModel<TzmOrderProductModel>>() {
                        }.getType());
                // A null result shows the server's error_msg. Otherwise a new adapter replaces the
                // list and the totals are recomputed.
                if (baseModel.result != null) {
                    orderProductModel = baseModel.result;
                    if (orderProductModel != null) {
                        adapter = new TzmSelectAddressAdapter(OrderSubmissionActivity.this,
                                orderProductModel.result);
                        listViewForScrollView.setAdapter(adapter);
                        getAllPrice(orderProductModel.result);
                    }
                } else {
                    ToastUtils.showShortToast(OrderSubmissionActivity.this, baseModel.error_msg);
                }
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                ProgressDialogUtil.closeProgressDialog();
                ToastUtils.showShortToast(OrderSubmissionActivity.this, data);
            }
        }, true);
    }

    /**
     * The confirm button uses its own listener to pick BuyNowOrder or orderSubmit by "where". All
     * other clickable rows go through onClick.
     */
    private void initView() {
        txt_head_title.setText("订单确认");
        btn_head_left.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        btn_affirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TextUtils.equals(where, "GoodsDetailActivity")) {
                    BuyNowOrder();
                } else {
                    orderSubmit();
                }
            }
        });
        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_monthly.setOnClickListener(this);
        rl_wl.setOnClickListener(this);
        rl_zt.setOnClickListener(this);
    }

    /**
     * Cart flow submit. Requires an address. couponNo is sent only when non-empty. On success the
     * payMethod sent decides the path: 1 starts Alipay, 2 starts WeChat, and 10 shows
     * error_msg as the message and opens the order list. A response with success false produces no
     * feedback.
     */
    protected void orderSubmit() {
        if (addressId == null) {
            ToastUtils.showToast(this, "请选择您的收货地址！");
            return;
        }
        // The method sent decides the payment path, even if the user switches while the request
        // is in flight.
        final int payMethod = this.payMethod;
        // A new request and client are built on every tap, so repeated taps send repeated orders.
        addorderApi = new TzmAddorderApi();
        apiClient = new ApiClient(this);
        addorderApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        addorderApi.setAddressId(addressId);
        addorderApi.setCids(cids);
        // getMessage reads the adapter, so a product list must have loaded before submitting.
        addorderApi.setMessages(getMessage());
        addorderApi.setConsigneeType(receiptMethod);
        addorderApi.setPayMethod(payMethod);
        addorderApi.setWallet(wallet);
        // Unlike BuyNowOrder, the coupon is sent only when one has been chosen.
        if (StringUtils.isNotEmpty(couponNo)) {
            addorderApi.setCouponNo(couponNo);
        }
        addorderApi.setWarehouseAddress(warehouseAddress);
        addorderApi.setWarehouseId(warehouseId);
        addorderApi.setWarehouseName(warehouseName);
        apiClient.api(addorderApi, new ApiListener() {

            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(OrderSubmissionActivity.this, "", "");
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                ToastUtils.showShortToast(OrderSubmissionActivity.this, data);
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                ToastUtils.showShortToast(OrderSubmissionActivity.this, "网络错误！");
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onComplete(String data) {
                ProgressDialogUtil.closeProgressDialog();
                // A blank body, or one that fails to parse, is ignored apart from the printed
                // stack trace.
                if (StringUtils.isNotBlank(data)) {
                    try {
                        BaseModel<OrderAddModel> baseModel = new Gson().fromJson(data,
                                new TypeToken<BaseModel<OrderAddModel>>() {
                                }.getType());
                        if (baseModel.success) {
                            OrderAddModel orderAddModel = baseModel.result;
                            if (payMethod == 1) {
                                goAliPay(orderAddModel.aplipay);
                            } else if (payMethod == 2) {
                                payWeChat(orderAddModel.wxpay);
                            } else if (payMethod == 10) {
                                ToastUtils.showShortToast(OrderSubmissionActivity.this, baseModel.error_msg);
                                Intent intent = new Intent(OrderSubmissionActivity.this,
                                        OrderListActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * An empty or null list returns at once, leaving the earlier totals and text in place.
     * Example: sumPrice "10.5" and "20", freight 5 and 3, coupon 2 gives allPrice = 30.5 − 2 + 8 =
     * 36.5. Logistics shows 36.5 with freight 8.0; pickup shows 28.5 with 0.0.
     */
    protected void getAllPrice(List<TzmOrderProduct1Model> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        allPrice = 0;
        expressPrice = 0;
        Log.e(TAG, "运费 ：" + list.get(0).espressPrice);
        for (TzmOrderProduct1Model model : list) {
            // A price with a dot is parsed as a float and one without as an int, so a non-numeric
            // sumPrice throws.
            if (model.sumPrice.contains(".")) {
                allPrice += Float.parseFloat(model.sumPrice);
            } else {
                allPrice += Integer.parseInt(model.sumPrice);
            }
            expressPrice += model.espressPrice;
        }
        if (couponPrice > 0) {
            allPrice -= couponPrice;
        }
        // Freight is always folded into allPrice. Pickup removes it only for display, so allPrice
        // still includes freight when it is passed to the coupon screen.
        allPrice += expressPrice;
        // Self pickup shows the total without freight, as the pickup-site result does.
        tv_allprice.setText("总计：¥ " + df.format(receiptMethod == 2 ? allPrice - expressPrice : allPrice));
        tv_shipment.setText("(含运费" + (receiptMethod == 2 ? 0f : expressPrice) + ")");
    }

    /**
     * Joins each adapter row as "shopId-shopName:content" with ";" between rows. For example, rows
     * (3, A, "hi") and (5, B, "ok") give "3-A:hi;5-B:ok". An empty list returns null, and a null
     * content is written as "null".
     */
    protected String getMessage() {
        String str = null;
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (str == null) {
                str = adapter.getList().get(i).shopId + "-"
                        + adapter.getList().get(i).shopName + ":"
                        + adapter.getList().get(i).content;
            } else {
                str += ";" + adapter.getList().get(i).shopId
                        + "-" + adapter.getList().get(i).shopName
                        + ":" + adapter.getList().get(i).content;
            }
        }
        return str;
    }

    /**
     * Keeps the trade number for the later status query, then runs the blocking PayTask.pay on a
     * new thread. The result string is handed back to the main thread through mHandler.
     */
    protected void goAliPay(final OrderAddModel.AliPay aplipay) {

        outTradeNo = aplipay.out_trade_no;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderSubmissionActivity.this);
                String result = alipay.pay(aplipay.sign, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

        };
        Thread t = new Thread(payRunnable);
        t.start();
    }

    /**
     * Payment and delivery taps post codes to handler instead of changing state directly, so all
     * option changes go through one place.
     */
    @Override
    public void onClick(View arg) {
        switch (arg.getId()) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
            case R.id.rl_wechat:
                handler.sendEmptyMessage(2);
                break;
            case R.id.rl_alipay:
                handler.sendEmptyMessage(1);
                break;
            case R.id.rl_monthly:
                handler.sendEmptyMessage(5);
                break;
            case R.id.rl_wl:
                handler.sendEmptyMessage(3);
                break;
            case R.id.rl_zt:
                handler.sendEmptyMessage(4);
                break;
            case R.id.rl_address:
                // The address picker opens only for logistics; with pickup selected the user gets
                // a toast instead.
                if (receiptMethod == 1) {
                    Intent intent = new Intent(OrderSubmissionActivity.this,
                            AddressListActivity.class);
                    intent.putExtra("tag", 999);
                    startActivityForResult(intent, TAG_SELECT_ADDRESS);
                } else {
                    ToastUtils.showShortToast(OrderSubmissionActivity.this,
                            "自提无需选择收货地点");
                }
                break;
            case R.id.rl_coupon:
                // Passes allPrice, which includes freight and any earlier coupon, as the price the
                // coupon list receives.
                Intent _intent = new Intent(OrderSubmissionActivity.this, UserCouponListActivity.class);
                _intent.putExtra("tag", 2);
                _intent.putExtra("price", allPrice);
                startActivityForResult(_intent, TAG_SELECT_COUPON);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The three result checks are independent and keyed by request code; any result other than
        // RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == TAG_SELECT_ADDRESS) {
            TzmAddressModel address = (TzmAddressModel) intent.getExtras()
                    .getSerializable("data");
            // The new addressId is stored before reloading, so the reload request carries it.
            addressId = address.addId;
            // Only isRemote "1" adds the remote-area prefix; null or any other value shows the
            // plain address.
            if (address.isRemote != null && address.isRemote.equals("1")) {
                tv_address_name.setText(address.name);
                tv_address_phone.setText(address.tel);
                tv_address.setText("（偏远地区）" + address.address);
            } else {
                tv_address_name.setText(address.name);
                tv_address_phone.setText(address.tel);
                tv_address.setText(address.address);
            }
            // Reloads with the flow's own loader, which recomputes the list and totals for the new
            // address.
            if (TextUtils.equals(where, "GoodsDetailActivity")) {
                Log.e(TAG, "onActivityResult: " + addressId);
                BuyNowLoad();
            } else {
                loadData();
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == TAG_SELECT_COUPON) {
            UserCouponListModel model = (UserCouponListModel) intent.getExtras()
                    .getSerializable("model");
            tv_coupon_price.setText("减免" + model.m + "元");
            couponNo = model.couponNo;
            // Float.valueOf throws if model.m is not numeric.
            couponPrice = Float.valueOf(model.m);
            // Before any product list has loaded (buy-now without an address) only the coupon is
            // kept; the next load totals with it. couponPrice is taken from model.m, which must
            // parse as a float.
            if (orderProductModel != null) {
                getAllPrice(orderProductModel.result);
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == TAG_SELECT_MENTION) {
            warehouseName = intent.getStringExtra("warehouseName");
            warehouseAddress = intent.getStringExtra("warehouseAddress");
            warehouseId = intent.getStringExtra("warehouseId");
            tv_mention_name.setVisibility(View.VISIBLE);
            tv_mention_name.setText(warehouseName);
            // Uses the allPrice from the last getAllPrice and subtracts freight without
            // recomputing.
            tv_allprice.setText("总计：¥ " + df.format(allPrice - expressPrice));//自提运费为0
            tv_shipment.setText("(含运费0.0)");
        }
    }

    private void checkLogin() {
        isLogin = UserInfoUtils.isLogin();
    }

    /**
     * Receives the Alipay result. It first queries the server status for outTradeNo on every
     * message, then parses the status. "8000" only shows a toast and keeps the screen; any other
     * status opens the result screen with that code and closes this one.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            queryPayStatus(outTradeNo);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResultStatus();
                    Log.e(" 支付宝状态码 ：", resultInfo);
                    if (TextUtils.equals(resultInfo, "8000")) {
                        ToastUtils.showShortToast(OrderSubmissionActivity.this, "支付结果确认中");
                    } else {
                        Intent intent = new Intent(OrderSubmissionActivity.this,
                                ALiPayResultActivity.class);
                        intent.putExtra("resultStatus", resultInfo);
                        startActivity(intent);
                        OrderSubmissionActivity.this.finish();
                    }
            }
        }
    };

    /**
     * Asks the server for the payment status with payMethod fixed at 1. Every outcome is only
     * logged and nothing in the UI changes.
     */
    protected void queryPayStatus(String outTradeNo) {
        client2 = new ApiClient(this);
        queryPayStatusApi = new QueryPayStatusApi();
        queryPayStatusApi.setOutTradeNo(outTradeNo);
        queryPayStatusApi.setPayMethod(1);
        client2.api(queryPayStatusApi, new ApiListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String data) {
                LogUtil.e(data);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String data) {
                LogUtil.Log(data);
            }
        }, true);
    }

    /**
     * Fetches the default address, fills the address views when one exists, and then runs the
     * flow's product load. The load runs even with no default, and in the buy-now flow that ends
     * in the choose-address toast. Errors and exceptions skip the load.
     */
    private void getDefaultAddress() {
        apiClient2 = new ApiClient(this);
        defaultAddressApi = new DefaultAddressApi();
        defaultAddressApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        apiClient2.api(defaultAddressApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String data) {
                BaseModel<TzmAddressModel> baseModel = new Gson().fromJson(data,
                        new TypeToken<BaseModel<TzmAddressModel>>() {
                        }.getType());
                if (baseModel.result != null) {
                    TzmAddressModel address = baseModel.result;
                    addressId = address.addId;
                    Log.e(TAG, "addressId: " + String.valueOf(addressId));
                    if (address.isRemote != null && address.isRemote.equals("1")) {
                        tv_address_name.setText(address.name);
                        tv_address_phone.setText(address.tel);
                        tv_address.setText("（偏远地区）" + address.address);
                    } else {
                        tv_address_name.setText(address.name);
                        tv_address_phone.setText(address.tel);
                        tv_address.setText(address.address);
                    }
                }

                if (TextUtils.equals(where, "GoodsDetailActivity")) {
                    BuyNowLoad();
                } else {
                    loadData();
                }

            }

            @Override
            public void onError(String data) {
                ToastUtils.showShortToast(OrderSubmissionActivity.this, R.string.msg_list_null);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }
        }, true);
    }

    //微信支付
    IWXAPI msgApi;
    PayReq req;

    /**
     * Returns with a toast when WeChat is not installed. Otherwise it fills a PayReq from the
     * server's wxpay fields and sends it.
     */
    protected void payWeChat(final OrderAddModel.WeChat wxpay) {
        if (!msgApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(this, "您的手机中尚未安装微信哦");
            return;
        }
        outTradeNo = wxpay.out_trade_no;
        // Static fields on WXPayEntryActivity carry the trade number and backUrl 0 to the screen
        // that receives the WeChat callback.
        WXPayEntryActivity.outTradeNo = outTradeNo;
        WXPayEntryActivity.backUrl = 0;
        req = new PayReq();
        msgApi.registerApp(wxpay.appid);
        req.appId = wxpay.appid;
        req.partnerId = wxpay.partnerid;
        req.prepayId = wxpay.prepayid;
        // The package value is the fixed string the WeChat SDK expects; the other fields come
        // unchanged from the order response.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.noncestr;
        req.timeStamp = wxpay.timestamp;
        LogUtil.Log(wxpay.timestamp + "时间");
        req.sign = wxpay.sign;
        // 调用微信支付sdk支付方法
        msgApi.sendReq(req);
        // Marks this screen's result as OK once the request is sent, before any payment outcome is
        // known.
        OrderSubmissionActivity.this.setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Buy-now product load. It needs an address, and every parameter comes from the extras except
     * uid, which comes from UserInfoUtils. Network errors are ignored without feedback.
     */
    private void BuyNowLoad() {
        if (addressId == null) {
            ToastUtils.showToast(this, "请选择您的收货地址！");
            return;
        }
        orderProductModel = new TzmOrderProductModel();
        OkGo.<BaseModel<TzmOrderProductModel>>get("https://api.shop.example/v5.0/addPurchase.do")
                .tag(this)
                .params("activityId", activityId)
                .params("addressId", "" + addressId)
                .params("num", num)
                .params("pid", pid)
                .params("skuLinkId", skuLinkId)
                .params("uid", UserInfoUtils.GetUid())
                .execute(new JsonCallback<BaseModel<TzmOrderProductModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TzmOrderProductModel> model, Call call,
                            Response response) {
                        // A failed response still shows its result list and totals when one is
                        // returned, after toasting error_msg.
                        if (model.success) {
                            if (model.result != null) {
                                orderProductModel = model.result;
                                if (orderProductModel != null) {
                                    adapter = new TzmSelectAddressAdapter(OrderSubmissionActivity.this,
                                            orderProductModel.result);
                                    listViewForScrollView.setAdapter(adapter);
                                    getAllPrice(orderProductModel.result);
                                }
                            } else {
                                ToastUtils.showShortToast(OrderSubmissionActivity.this, model.error_msg);
                            }
                        } else {
                            ToastUtils.showShortToast(OrderSubmissionActivity.this, model.error_msg);
                            if (model.result != null) {
                                orderProductModel = model.result;
                                if (orderProductModel != null) {
                                    adapter = new TzmSelectAddressAdapter(OrderSubmissionActivity.this,
                                            orderProductModel.result);
                                    listViewForScrollView.setAdapter(adapter);
                                    getAllPrice(orderProductModel.result);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    /**
     * Buy-now submit. Unlike orderSubmit it always sends couponNo, even when null, sends an empty
     * openid, and uses the uid from the extras. On success, payMethod picks the same Alipay,
     * WeChat or monthly path as orderSubmit; on failure it toasts error_msg.
     */
    private void BuyNowOrder() {

        if (addressId == null) {
            ToastUtils.showToast(this, "请选择您的收货地址");
            return;
        }
        // The method sent decides the payment path, even if the user switches while the request
        // is in flight.
        final int payMethod = this.payMethod;
        OkGo.<BaseModel<OrderAddModel>>get("https://api.shop.example/v5.0/addOrderByPurchase.do")
                .tag(this)
                .params("activityId", activityId)
                .params("addressId", "" + addressId)
                .params("buyer_message", getMessage())
                .params("consigneeType", receiptMethod)
                .params("couponNo", couponNo)
                .params("num", num)
                .params("openid", "")
                .params("payMethod", payMethod)
                .params("pid", pid)
                .params("skuLinkId", skuLinkId)
                .params("uid", uid)
                .params("warehouseAddress", warehouseAddress)
                .params("warehouseId", warehouseId)
                .params("warehouseName", warehouseName)
                .execute(new JsonCallback<BaseModel<OrderAddModel>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderAddModel> model, Call call,
                            Response response) {
                        if (model.success) {
                            OrderAddModel orderAddModel = model.result;
                            if (payMethod == 1) {
                                goAliPay(orderAddModel.aplipay);
                            } else if (payMethod == 2) {
                                payWeChat(orderAddModel.wxpay);
                            } else if (payMethod == 10) {
                                ToastUtils.showShortToast(OrderSubmissionActivity.this, model.error_msg);
                                Intent intent = new Intent(OrderSubmissionActivity.this,
                                        OrderListActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.showShortToast(OrderSubmissionActivity.this, model.error_msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending option messages so none reaches a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
