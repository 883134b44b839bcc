/*
 * onCreate and onNewIntent hand the intent to the SDK, which calls onReq or onResp. Only a
 * successful SendAuth answer starts the two chained asynchronous GETs, and every other answer only
 * closes the screen. The activity finishes right after starting the first request, so both
 * callbacks run after it has closed, and they touch none of its views.
 */
package com.lannozo.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lannozo.www.utils.HttpUtils;
import com.lannozo.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes WeChat's answer to the login request: trades the code for a token, reads the user's
 * WeChat profile, and hands it to the login screen in the app-local "WX_USER_INFO" broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Passed both to the SDK and to the token request, so both name the same app.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the callback being handled when the
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied login, or any answer that is not a login, skips the requests and
        // only finishes the screen.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
            HttpUtils.doGetAsyn(url, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject token = new JSONObject(result);
                        // optString yields "" for a missing key, so both values reach loadUserInfo
                        // as strings even when the reply lacks them.
                        loadUserInfo(token.optString("access_token"), token.optString("openid"));
                    } catch (JSONException e) {
                        LogUtil.ErrorLog(e);
                    }
                }
            });
        }
        // Runs without waiting for the request, whose callback uses no views of this activity.
        finish();
    }

    private void loadUserInfo(String accessToken, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
        HttpUtils.doGetAsyn(url, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject user = new JSONObject(result);
                    Intent intent = new Intent("WX_USER_INFO");
                    intent.putExtra("openid", user.optString("openid"));
                    intent.putExtra("unionid", user.optString("unionid"));
                    intent.putExtra("nickname", user.optString("nickname"));
                    intent.putExtra("headimgurl", user.optString("headimgurl"));
                    // Sent through the application context as a local broadcast, so only receivers
                    // in this app registered for WX_USER_INFO get the profile; missing fields
                    // arrive as "".
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                } catch (JSONException e) {
                    LogUtil.ErrorLog(e);
                }
            }
        });
    }
}
