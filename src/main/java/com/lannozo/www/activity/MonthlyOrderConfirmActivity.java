/*
 * Shows the totals of one monthly settlement and pays for it through Alipay or WeChat Pay.
 * onCreate reads settlementId from the intent, and getOrderInfo fetches the summary to fill the
 * labels. Taps on the two pay rows post to handler, which sets payMethod and swaps the check
 * icons. The confirm button calls orderSubmit, whose server response carries the data for the
 * chosen SDK. goAliPay runs the Alipay task on a worker thread and reports back through mHandler.
 * payWeChat sends a PayReq to the WeChat app and closes this screen. outTradeNo is shared between
 * these paths and feeds the status query.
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.ailipay.PayResult;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.MonthlyPaymentOrderConfirmApi;
import com.lannozo.www.api.MonthlyPaymentOrderPayApi;
import com.lannozo.www.api.QueryPayStatusApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.MonthlyOrderAddModel;
import com.lannozo.www.bean.MonthlyOrderConfirmModel;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;

/**
 *
 * 月结确认付款
 *
 */

public class MonthlyOrderConfirmActivity extends Activity implements View.OnClickListener {
    private String TAG="MonthlyOrderConfirmActivity";
    private ApiClient apiClient;
    private ApiClient apiClient2;
    private String cids;
    private String warehouseId;
    private String warehouseName;
    private String warehouseAddress;
    private float expressPrice;
    private float allPrice;
    private float couponPrice = 0.0F;
    private int wallet = 0;
    private DecimalFormat df;
    /**
     * Static reference to the most recently created screen, assigned in onCreate.
     */
    public static MonthlyOrderConfirmActivity instance;
    private Boolean isLogin;
    /**
     * The what code that tags the Alipay result message passed from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int TAG_SELECT_ADDRESS = 10;
    private static final int TAG_SELECT_COUPON = 100;
    private static final int TAG_SELECT_MENTION = 101;

    @ViewInject(R.id.iv_head_left)
    private ImageView btn_head_left;
    @ViewInject(R.id.btn_affirm)
    private Button btn_affirm;
    @ViewInject(R.id.tv_mention_name)
    private TextView tv_mention_name;
    @ViewInject(R.id.tv_head_title)
    private TextView txt_head_title;
    @ViewInject(R.id.tv_allprice)
    private TextView tv_allprice;
    @ViewInject(R.id.iv_wechat)
    private ImageView iv_wechat;
    @ViewInject(R.id.rl_wechat)
    private RelativeLayout rl_wechat;
    @ViewInject(R.id.iv_monthly)
    private ImageView iv_monthly;
    @ViewInject(R.id.rl_monthly)
    private RelativeLayout rl_monthly;
    @ViewInject(R.id.iv_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rl_alipay;

    private MonthlyPaymentOrderConfirmApi monthlyPaymentOrderConfirmApi;
    private MonthlyPaymentOrderPayApi monthlyPaymentOrderPayApi;
    /**
     * Filled from the settlementId extra, with 0 when the extra is absent. It is sent with both
     * the summary request and the pay request.
     */
    private Integer settlementId;

    /**
     * 1 means Alipay and 2 means WeChat Pay, matching the branches in orderSubmit. It starts at 1
     * and is changed only by handler. orderSubmit sends it to the server as a string.
     */
    private int payMethod=1;

    /*月结改造用的字段*/
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is made up front so that payWeChat can later check for the app and
        // register the app id that the server returns.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.monthly_order_confirm_activity);
        ViewUtils.inject(this);
        instance = this;
        df = new DecimalFormat("#.##");
        initView();

        settlementId = getIntent().getIntExtra("settlementId",0);

        // Anything thrown in this block is only printed and skips the steps after it. For example,
        // a non-numeric uid in getOrderInfo means the monthly row check never runs.
        try {
            checkLogin();
            getOrderInfo();

            /**
             * 月结字段
             */
            if (Integer.parseInt(UserInfoUtils.getUserInfo().isMonthly)==1){
                // The monthly row is shown only when the user's isMonthly field parses to 1.
                rl_monthly.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        txt_head_title.setText("月结支付");
        btn_head_left.setOnClickListener(this);
        // Payment starts with whatever payMethod is set when the button is tapped.
        btn_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderSubmit();
            }
        });

        rl_alipay.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
    }
    /**
     * Makes a new request and client on each tap, sending uid, settlementId, whereInvoice 0 and
     * payMethod. A progress dialog opens in onStart, and each other callback closes it. On a
     * success response the result is routed by payMethod: 1 passes its aplipay part to goAliPay
     * and 2 passes its wxpay part to payWeChat. A response with success false shows nothing.
     */
    protected void orderSubmit() {
        monthlyPaymentOrderPayApi = new MonthlyPaymentOrderPayApi();
        apiClient = new ApiClient(this);
        monthlyPaymentOrderPayApi.setUid(UserInfoUtils.GetUid());
        monthlyPaymentOrderPayApi.setOrderMonthlySettlementId(settlementId);
        monthlyPaymentOrderPayApi.setWhereInvoice(0);
        monthlyPaymentOrderPayApi.setPayMethod(String.valueOf(payMethod));
        apiClient.api(monthlyPaymentOrderPayApi, new ApiListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(MonthlyOrderConfirmActivity.this,"","");

            }

            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                ToastUtils.showShortToast(MonthlyOrderConfirmActivity.this, errorInfo);
                ProgressDialogUtil.closeProgressDialog();

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                ToastUtils.showShortToast(MonthlyOrderConfirmActivity.this, "网络错误！");
                ProgressDialogUtil.closeProgressDialog();

            }

            @Override
            public void onComplete(String response) {
                ProgressDialogUtil.closeProgressDialog();
                // Blank responses are skipped. A parse failure or a null result part ends in the
                // catch and is only printed.
                if (StringUtils.isNotBlank(response)) {
                    try {
                        Gson gson=new Gson();
                        BaseModel<MonthlyOrderAddModel> baseModel=gson.fromJson(response,new TypeToken<BaseModel<MonthlyOrderAddModel>>(){}.getType());
                        if (baseModel.success){
                            MonthlyOrderAddModel monthlyOrderAddModel=baseModel.result;
                            if (payMethod == 1) {
                                goAliPay(monthlyOrderAddModel.aplipay);
                            } else if (payMethod == 2) {
                                payWeChat(monthlyOrderAddModel.wxpay);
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
     * Stores out_trade_no for the later status query, then calls PayTask.pay on a new thread
     * because that call blocks until the Alipay flow ends. The result string comes back to the
     * main thread as an SDK_PAY_FLAG message on mHandler.
     */
    protected void goAliPay(MonthlyOrderAddModel.AliPay aplipay) {
        outTradeNo = aplipay.out_trade_no;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MonthlyOrderConfirmActivity.this);
                String result = alipay.pay(aplipay.sign, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Created on the main thread with that thread's looper, so its work touches views safely after
     * the worker thread posts. Every message first starts a status query for outTradeNo. For
     * SDK_PAY_FLAG it parses the result string. The pending code only shows a toast and keeps this
     * screen open. Any other code opens MonthlyALiPayResultActivity with resultStatus and finishes
     * this screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            queryPayStatus(outTradeNo);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.e(" 支付宝状态码 ：", resultStatus);
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // The screen stays open here, so the user can tap confirm again.
                        ToastUtils.showShortToast(MonthlyOrderConfirmActivity.this, "支付结果确认中");
                    } else {
                        Intent intent = new Intent(MonthlyOrderConfirmActivity.this, MonthlyALiPayResultActivity.class);
                        intent.putExtra("resultStatus", resultStatus);
                        startActivity(intent);
                        finish();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                onBackPressed();
                break;
            case R.id.rl_alipay:
                // The message what (1 or 2) becomes payMethod inside handler.
                handler.sendEmptyMessage(1);
                break;
            case R.id.rl_wechat:
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Caches the login state in isLogin once, when the screen is created.
     */
    private void checkLogin() {
        isLogin = UserInfoUtils.isLogin();
    }
    String outTradeNo;

    QueryPayStatusApi queryPayStatusApi;
    private ApiClient client2;
    /**
     * Asks the server about the given trade number with pay method 1. The answer, error or
     * exception is only logged, and no screen state changes. A new client and request are made on
     * each call.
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
            public void onError(String errorInfo) {
                LogUtil.e(errorInfo);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {
                LogUtil.Log(response);
            }
        }, true);

    }

    PayReq req;
    IWXAPI msgApi;

    /**
     * Stops with a toast if the WeChat app is missing. Otherwise it stores out_trade_no both here
     * and in WXPayEntryActivity's static field and sets that class's backUrl to 1. It then
     * registers the app id from the server, fills the PayReq from the wxpay part and sends it. The
     * WeChat result is delivered to WXPayEntryActivity, not to this screen.
     */
    protected void payWeChat(MonthlyOrderAddModel.WeChat wxpay ) {
        if (!msgApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(this, "您的手机中尚未安装微信哦");
            return;
        }
        // WXPayEntryActivity reads these static fields when the WeChat result arrives, so they
        // must be set before sendReq.
        WXPayEntryActivity.outTradeNo = outTradeNo = wxpay.out_trade_no;
        WXPayEntryActivity.backUrl = 1;
        req = new PayReq();
        msgApi.registerApp(wxpay.appid);
        req.appId = wxpay.appid;
        req.partnerId = wxpay.partnerid;
        req.prepayId = wxpay.prepayid;
        // Fixed package value that the WeChat pay API expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.noncestr;
        req.timeStamp = wxpay.timestamp;
        LogUtil.Log(wxpay.timestamp+"时间");
        req.sign = wxpay.sign;
        msgApi.sendReq(req);
        // Closes this screen right after sending, because the pay outcome is handled elsewhere.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 获取月结订单的结算信息
     */
    private void getOrderInfo(){
        // Uses its own client, so it does not share apiClient with orderSubmit. The uid string is
        // parsed to int here, so a non-numeric uid throws out to the catch in onCreate.
        apiClient2 = new ApiClient(this);
        monthlyPaymentOrderConfirmApi = new MonthlyPaymentOrderConfirmApi();
        monthlyPaymentOrderConfirmApi.setUserId(Integer.parseInt(UserInfoUtils.GetUid()));
        monthlyPaymentOrderConfirmApi.setSettlementId(settlementId);

        apiClient2.api(monthlyPaymentOrderConfirmApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorInfo) {
              ToastUtils.showShortToast(MonthlyOrderConfirmActivity.this, R.string.msg_list_null);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onComplete(String response) {
                Gson gson=new Gson();
                BaseModel<MonthlyOrderConfirmModel> baseModel=gson.fromJson(response,new TypeToken<BaseModel<MonthlyOrderConfirmModel>>(){}.getType());
                // When result is null, the labels keep their layout text.
                if (baseModel.result!=null){
                    MonthlyOrderConfirmModel monthlyOrderConfirmModel =baseModel.result;
                    tv_date.setText("结算月份："+monthlyOrderConfirmModel.settlementMonth);
                    tv_order_num.setText("订单数量："+monthlyOrderConfirmModel.orderIdsNumber);
                    tv_money.setText("总金额："+monthlyOrderConfirmModel.totalAmount);
                    // The pay total goes through df ('#.##'): at most two decimals and no trailing
                    // zeros, e.g. 120.456 shows as 120.46.
                    tv_allprice.setText("¥ "+df.format(monthlyOrderConfirmModel.totalAmount));

                }
            }
        },true);
    }

    /**
     * Main-thread switch for the pay method. What 1 selects Alipay and 2 selects WeChat. Each case
     * sets payMethod, puts the checked icon on one row and the unchecked icon on the other. Other
     * what values are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case 1:
                    payMethod = 1;
                    iv_alipay.setImageResource(R.mipmap.icon_checked);
                    iv_wechat.setImageResource(R.mipmap.tzm127);
                    break;
                case 2:
                    payMethod = 2;
                    iv_alipay.setImageResource(R.mipmap.tzm127);
                    iv_wechat.setImageResource(R.mipmap.icon_checked);

                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending pay-row messages so none of them reaches the views after destroy.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
