/*
 * The screen chooses its title from the static backUrl and lets the SDK route the callback intent
 * to onResp. onResp shows WeChat's verdict at once, then asks the server about the static
 * outTradeNo and only logs the reply. The static fields keep their last values between payments,
 * so each payment must set them again before it asks WeChat.
 */
package com.lannozo.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.QueryPayStatusApi;
import com.lannozo.www.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a payment and shows it. The paying screen sets outTradeNo (the
 * payment asked about) and backUrl (0 an order, 1 a monthly settlement) before it asks WeChat.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Read only inside onResp, so it must still hold this payment's number when WeChat answers.
     */
    public static String outTradeNo;

    public static int backUrl;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText(backUrl == 1 ? "月结支付结果" : "支付结果");
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created without an app id; handleIntent then dispatches the result intent to onResp.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** 0 paid, -2 cancelled by the user, anything else failed; then asks the server about it. */
    @Override
    public void onResp(BaseResp resp) {
        // Callbacks other than payment results leave the screen unchanged.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        String text = resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功"
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
        ((TextView) findViewById(R.id.tv_pay_result)).setText(text);
        QueryPayStatusApi queryPayStatusApi = new QueryPayStatusApi();
        queryPayStatusApi.setOutTradeNo(outTradeNo);
        // The query is sent whatever errCode was, so even a cancelled payment is checked with the
        // server.
        queryPayStatusApi.setPayMethod(2);
        new ApiClient(this).api(queryPayStatusApi, new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String value) {
                // The server's reply is only logged; the text on screen stays the one chosen from
                // errCode.
                LogUtil.Log(value);
            }
        }, true);
    }
}
