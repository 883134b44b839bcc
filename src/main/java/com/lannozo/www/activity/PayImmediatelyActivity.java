/*
 * Shows the price breakdown of one order, lets the user pick Alipay or WeChat, and starts payment
 * for it. onCreate reads the order id from the intent, and when the network is up, show loads the
 * order detail. A successful reply stores orderNumber, wires the click listeners and fills in the
 * prices. Pressing the pay button asks for confirmation, then loadRePay requests payment
 * parameters for the chosen method and hands them to goAliPay or payWeChat. Alipay runs on a
 * worker thread and posts its result to mHandler; the WeChat path shares outTradeNo through a
 * static field on WXPayEntryActivity.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.ailipay.PayResult;
import com.lannozo.www.api.ABCPayApi;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.PayOrderApi;
import com.lannozo.www.api.QueryPayStatusApi;
import com.lannozo.www.api.TzmOrderDetailApi;
import com.lannozo.www.bean.ABCPayModel;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.OrderAddModel;
import com.lannozo.www.bean.TzmOrderDetailModel;
import com.lannozo.www.utils.CheckNetUtil;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.wxapi.WXPayEntryActivity;

import java.lang.reflect.Type;
import java.util.Map;

public class PayImmediatelyActivity extends Activity {
    @ViewInject(R.id.iv_head_left)
    private ImageView iv_head_left;
    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rl_alipay;

    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.rl_22)
    private RelativeLayout rl_22;

    @ViewInject(R.id.rl_34)
    private RelativeLayout rl_34;
    @ViewInject(R.id.rl_nonghang)
    private RelativeLayout rl_nonghang;

    @ViewInject(R.id.rl_wechat)
    private RelativeLayout rl_wechat;
    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;
    PayReq req;

    /**
     * Defaults to Alipay and is changed only through handler, which also swaps the two check
     * images so the screen matches the value.
     */
    private int payMethod = 1;//支付方式  1代表支付宝支付，2代表微信支付

    private TzmOrderDetailApi tzmOrderDetailApi;

    @ViewInject(R.id.bt_ljzf)
    private TextView bt_ljzf;

    @ViewInject(R.id.ll_qb)
    private LinearLayout ll_qb;

    /**
     * Set only by a successful detail reply. loadRePay sends it, and the pay button that triggers
     * loadRePay gets its listener only after that reply.
     */
    private String orderNumber;
    private ABCPayApi abcPayApi;
    private ABCPayModel abcPayModel;
    private Map<String, String> charge;
    /**
     * Read from the "oid" extra, 0 when the extra is absent, and sent as the id of the detail
     * request.
     */
    Integer oid;//商品订单id

    private ApiClient client;

    @ViewInject(R.id.tv_head_title)
    private TextView txt_head_title;

    private static final int SDK_PAY_FLAG = 1;


    double spze = 0;
    @ViewInject(R.id.tv_spze)
    private TextView   tv_spze;
    @ViewInject(R.id.tv_ddzj)
    private TextView tv_ddzj;
    @ViewInject(R.id.tv_yf)
    private TextView tv_yf;
    @ViewInject(R.id.tv_cxyh)
    private TextView tv_cxyh;


    private TzmOrderDetailModel tzmOrderDetailModel;
    private PayOrderApi payOrderApi;
    /**
     * Trade number of the current payment, set by goAliPay or payWeChat before the SDK is called;
     * mHandler passes it to queryPayStatus.
     */
    String outTradeNo ;
    private ApiClient apiClient;
    private ApiClient client2;
    QueryPayStatusApi queryPayStatusApi;

    /**
     * Static reference reassigned on every onCreate to the newest instance; nothing in this class
     * clears it.
     */
    public static PayImmediatelyActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the network check, so it exists on both branches and payWeChat can use it
        // whichever way the screen was built.
        msgApi = WXAPIFactory.createWXAPI(this, null);

        instance = this;
        oid = getIntent().getIntExtra("oid", 0);

        // With a network, show builds the payment screen at once. Otherwise the error layout is
        // shown, and its retry button calls show only once the network is back.
        if (CheckNetUtil.isNetworkConnected(this)) {
            show();
            //加载界面
        } else {
            //没有网络首先显示网络错误界面
            ToastUtils.showShortToast(this, "网络异常,请检查网络");
            setContentView(R.layout.common_net_fail);
            // Binds the @ViewInject fields against the error layout so iv_head_left can take the
            // back handler; show injects again after it replaces the layout.
            ViewUtils.inject(this);
            Button btn = (Button) findViewById(R.id.btn_01);
            iv_head_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetUtil.isNetworkConnected(PayImmediatelyActivity.this)) {
                        show();
                    } else {
                        ToastUtils.showShortToast(PayImmediatelyActivity.this, "网络异常,请检查网络");
                    }
                }
            });

        }
    }

    /**
     * Created in onCreate, once the context is attached. No app id is given there; payWeChat
     * registers the id that the server returns.
     */
    IWXAPI msgApi;

    private void show() {
        setContentView(R.layout.immediately_activity);
        ViewUtils.inject(this);
        // Hidden until showPrices runs. If the detail request fails, the price block stays hidden and
        // no click listeners are attached.
        ll_qb.setVisibility(View.GONE);
        //订单详情

        tzmOrderDetailModel = new TzmOrderDetailModel();

        client = new ApiClient(this);
        // loadData sends its request through client, so client must be created first.
        loadData();



    }

    /**
     * Requests the detail of order oid. Only a reply with success true stores the model and
     * orderNumber and calls initView. Errors show a toast, while exceptions and parse failures are
     * only logged, which leaves the screen without listeners.
     */
    private void loadData() {
        tzmOrderDetailApi = new TzmOrderDetailApi();
        tzmOrderDetailApi.setOid(oid);
        client.api(tzmOrderDetailApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onError(String error) {

                LogUtil.Log(error);
                ToastUtils.showShortToast(PayImmediatelyActivity.this, error);

            }

            @Override
            public void onComplete(String body) {
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseModel<TzmOrderDetailModel>>() {}.getType();
                    BaseModel<TzmOrderDetailModel> baseModel = gson.fromJson(body,jsonType);
                    if(baseModel.success){
                        tzmOrderDetailModel = baseModel.result;
                        orderNumber =tzmOrderDetailModel.orderNumber;
                        initView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Attaches the shared clickListener to back, both payment rows, the pay button and
     * rl_nonghang, then fills in the prices. rl_nonghang has no case in clickListener, so its
     * clicks reach default and do nothing.
     */
    private void initView() {
        rl_alipay.setOnClickListener(clickListener);
        rl_wechat.setOnClickListener(clickListener);

        iv_head_left.setOnClickListener(clickListener);

        txt_head_title.setText("立即支付");
        rl_alipay.setOnClickListener(clickListener);
        bt_ljzf.setOnClickListener(clickListener);

        rl_nonghang.setOnClickListener(clickListener);
        showPrices();

    }

    /**
     * Dispatches by view id. The method rows do not change payMethod themselves; they post 1 or 2
     * to handler, which updates the selection.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.iv_head_left:
                    onBackPressed();
                    break;
                case R.id.bt_ljzf:
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayImmediatelyActivity.this);
                    builder.setMessage("订单付款？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Passes whatever payMethod is selected at the moment the
                                    // dialog is confirmed.
                                    loadRePay(payMethod);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });


                    builder.create().show();

                    break;

                case R.id.rl_alipay:
                    handler.sendEmptyMessage(1);
                    break;
                case R.id.rl_wechat:
                    handler.sendEmptyMessage(2);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * what 1 selects Alipay and what 2 selects WeChat: payMethod is set, the chosen row gets
     * tzm128 and the other row gets tzm127. Any other value is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    payMethod = 1;
                    iv_alipay.setImageResource(R.mipmap.tzm128);
                    iv_wechat.setImageResource(R.mipmap.tzm127);
                    break;
                case 2:

                    payMethod = 2;
                    iv_alipay.setImageResource(R.mipmap.tzm127);
                    iv_wechat.setImageResource(R.mipmap.tzm128);
                    break;


            }
        }
    };



    /**
     * Asks the server to prepare payment for orderNumber with the given method and the current
     * user. A progress dialog stays open from onStart until onError or onComplete. A blank body or
     * success false closes it and does nothing else.
     */
    private void loadRePay(int payMethod) {
        payOrderApi = new PayOrderApi();
        apiClient = new ApiClient(this);
        // parseInt throws NumberFormatException if the stored uid is not a decimal integer, and it
        // does so before any request is sent.
        payOrderApi.setUid(Integer.parseInt(UserInfoUtils.GetUid()));
        payOrderApi.setPayMethod(payMethod);
        payOrderApi.setOrderNo(orderNumber);
        apiClient.api(payOrderApi, new ApiListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(PayImmediatelyActivity.this,"","");
            }
            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtils.showShortToast(PayImmediatelyActivity.this, error);
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onComplete(String body) {
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(body)) {
                    try {
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<BaseModel<OrderAddModel>>() {
                        }.getType();
                        BaseModel<OrderAddModel> baseModel = gson.fromJson(body, jsonType);
                        if (baseModel.success) {
                            OrderAddModel orderAddModel = baseModel.result;
                            // This reads the parameter, the method the server was asked to
                            // fill, even if the user switched methods while the request was in
                            // flight.
                            if (payMethod ==1){
                                goAliPay(orderAddModel.aplipay);
                            }else if (payMethod==2){
                                payWeChat(orderAddModel.wxpay);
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
     * Shows the price block and fills in goods total, order total, shipping and discount. The
     * shipping row rl_22 is hidden when espressPrice is 0 or less. The discount row rl_34 starts
     * hidden and is shown only when usedPrice is not blank and parses above 0; for example, "5"
     * shows ¥ 5.0.
     */
    private void showPrices() {

        ll_qb.setVisibility(View.VISIBLE);
        rl_34.setVisibility(View.GONE);
        // spze starts at 0 and is only ever added to, so each call to showPrices adds to any earlier
        // total. Each product adds price once per unit. For example, price "12.5" with
        // productNumber 3 adds 37.5. A non-numeric price makes Double.valueOf throw.
        int productCount =tzmOrderDetailModel.product.size();
        for (int i=0;productCount>i;i++){
            int units =tzmOrderDetailModel.product.get(i).productNumber;
            for (int h=0;units>h;h++){
                spze += Double.valueOf(tzmOrderDetailModel.product.get(i).price);
            }
        }
        tv_spze.setText("¥ "+spze);

        // orderPrice goes through Double.valueOf, so "30" is shown as ¥ 30.0. A blank or
        // non-numeric value throws.
        tv_ddzj.setText("¥ "+Double.valueOf(tzmOrderDetailModel.orderPrice));
        if (tzmOrderDetailModel.espressPrice > 0){
            tv_yf.setText("¥ "+tzmOrderDetailModel.espressPrice);
        }else {
            rl_22.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(tzmOrderDetailModel.usedPrice) && Double.valueOf(tzmOrderDetailModel.usedPrice) > 0){
            tv_cxyh.setText("¥ "+Double.valueOf(tzmOrderDetailModel.usedPrice));
            rl_34.setVisibility(View.VISIBLE);
        }

    }




    /**
     * Stores out_trade_no, then runs PayTask.pay on a new thread because the call blocks until the
     * Alipay flow ends. The result string is sent to mHandler with what set to SDK_PAY_FLAG.
     */
    protected void goAliPay(final OrderAddModel.AliPay aplipay) {
        outTradeNo = aplipay.out_trade_no;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayImmediatelyActivity.this);
                String result = alipay.pay(aplipay.sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }


        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs on the main thread with the Alipay result. For any message, it first sends a status
     * query for outTradeNo and only then switches on what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {


            queryPayStatus(outTradeNo);


            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    LogUtil.Log((String)msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.e(" 支付宝状态码 ：", resultStatus);
                    // For "8000" the activity stays open and only shows a toast. Every other
                    // status, whether success or failure, opens ALiPayResultActivity with
                    // resultStatus and finishes this screen.
                    if (TextUtils.equals(resultStatus, "8000")) {

                        ToastUtils.showShortToast(PayImmediatelyActivity.this, "支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent intent = new Intent(PayImmediatelyActivity.this, ALiPayResultActivity.class);
                        intent.putExtra("resultStatus", resultStatus);
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for the status of outTradeNo with method fixed at 1. The reply body and
     * errors are only logged, so the screen does not change.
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
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onError(String error) {

                LogUtil.e(error);
            }

            @Override
            public void onComplete(String body) {

                LogUtil.Log(body);


            }
        }, true);
    }


    /**
     * Returns with a toast when WeChat is not installed. Otherwise it registers the appid returned
     * by the server and sends a PayReq built from the server's fields. packageValue is the only
     * field not taken from the reply.
     */
    protected void payWeChat(OrderAddModel.WeChat wxpay) {
        if (!msgApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(PayImmediatelyActivity.this, "您的手机中尚未安装微信哦");
            return;
        }
        outTradeNo = wxpay.out_trade_no;
        // Set before sendReq, so the value is in place before the WeChat app is launched.
        WXPayEntryActivity.outTradeNo = outTradeNo;
        req = new PayReq();
        msgApi.registerApp(wxpay.appid);

        req.appId = wxpay.appid;
        req.partnerId = wxpay.partnerid;
        req.prepayId = wxpay.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.noncestr;
        req.timeStamp = wxpay.timestamp;
        LogUtil.Log(wxpay.timestamp+"时间");
        req.sign = wxpay.sign;

        msgApi.sendReq(req);
        // Sets RESULT_OK as soon as the request is sent, before any payment outcome is known; the
        // activity is not finished here.
        setResult(RESULT_OK);
    }


    /**
     * Pairs with onPause so Umeng analytics sees matching start and end calls for this page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
