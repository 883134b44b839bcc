/*
 * Signs a user in by one of three routes (phone number and password, QQ authorization, or WeChat
 * authorization), and each route ends in a TzmLoginApi request sent through ApiClient. The login
 * button drives the phone route. The QQ route runs from the QQ SDK login through listener into
 * loginQQ, which fetches the union id and profile and posts the server request one second later.
 * The WeChat route sends an auth request and then waits for a local broadcast with action
 * WX_USER_INFO, which MsgReceiver handles. All three reuse the tzmLoginApi and apiClient fields,
 * and on a successful reply they store the user through UserInfoUtils, mark the login flag and
 * finish the activity.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmLoginApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.UserModel;
import com.lannozo.www.utils.HttpUtils;
import com.lannozo.www.utils.LogUtil;
import com.lannozo.www.utils.MD5;
import com.lannozo.www.utils.ProgressDialogUtil;
import com.lannozo.www.utils.StringUtils;
import com.lannozo.www.utils.ToastUtils;
import com.lannozo.www.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DengLuActivity extends Activity {
    /**
     * Used both to create the QQ SDK instance and as the oauth_consumer_key of the QQ user-info
     * request, so both must stay the same value.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String APP_ID ="YOUR_WECHAT_APP_ID";
    private String TAG="DengLuActivity";
    private Button btn_login_btn;
    private TextView tv_forget_password;
    TextView tv_register;
    ImageView iv_head_left;
    TextView tv_head_title;
    /**
     * Raw text read from the two input fields in login(); the password is only ever sent as its
     * MD5 hash.
     */
    private String phone;
    private String pass;
    private EditText et_phone;
    private EditText et_pass;
    /**
     * Rebuilt by every login attempt on any route, so only the most recent request object is held
     * here.
     */
    private TzmLoginApi tzmLoginApi;
    private UserModel userModel;
    private ApiClient apiClient;
    private ImageView ivWx;
    private TextView tvWx;
    private ImageView ivQQ;
    private TextView tvQQ;
    public IWXAPI wxApi;
    private Tencent mTencent;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private MsgReceiver msgReceiver;
    /**
     * These three are written by the two QQ HTTP callbacks in loginQQ and read by its delayed
     * runnable. They keep values from an earlier QQ attempt until overwritten, and start out null.
     */
    private String unionID;
    private String nickname;
    private String figureurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        // IWXAPI 是第三方app和微信通信的openApi接口
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        wxApi.registerApp(APP_ID);
        // Registered with LocalBroadcastManager, so only broadcasts sent in this app's process
        // through that manager reach it, and only when their action equals BROADCAST_ACTION.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(DengLuActivity.this).registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * Binds views by id and routes every clickable view to the single clickListener; the title is
     * set here rather than in the layout.
     */
    private void initView() {
        tv_register=(TextView) findViewById(R.id.tv_register);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
        et_phone = (EditText) findViewById(R.id.edt_login_phonenum);
        et_pass = (EditText) findViewById(R.id.edt_login_pwd);
        btn_login_btn = (Button) findViewById(R.id.btn_login_btn);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_pwd);
        ivWx = (ImageView) findViewById(R.id.iv_wx);
        ivQQ = (ImageView) findViewById(R.id.iv_qq);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        tv_forget_password.setOnClickListener(clickListener);
        iv_head_left.setOnClickListener(clickListener);
        btn_login_btn.setOnClickListener(clickListener);
        tv_register.setOnClickListener(clickListener);
        ivWx.setOnClickListener(clickListener);
        ivQQ.setOnClickListener(clickListener);
        tvWx.setOnClickListener(clickListener);
        tvQQ.setOnClickListener(clickListener);
        tv_head_title.setText("登录");
    }

    /**
     * Dispatches on view id. The text and icon for WeChat share one case, and the text and icon
     * for QQ share another, so tapping either starts the same flow.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head_left:
                    finish();
                    break;
                case R.id.btn_login_btn:
                    login();
                    break;
                case R.id.tv_forget_pwd:
                    Intent intent = new Intent(DengLuActivity.this, ForgetPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_wx:
                case R.id.iv_wx:
                    // The auth response is not handled in this listener; in this activity the
                    // WeChat result arrives only as the WX_USER_INFO broadcast that MsgReceiver
                    // handles.
                    SendAuth.Req wxrequest = new SendAuth.Req();
                    wxrequest.scope = "snsapi_userinfo";
                    wxrequest.state = "wechat_sdk_微信登录";
                    wxApi.sendReq(wxrequest);
                    break;
                case R.id.tv_qq:
                case R.id.iv_qq:
                    // 会话无效时发起QQ授权登录
                    if (!mTencent.isSessionValid()) {
                        // When the session is already valid, the tap does nothing. The
                        // authorization result comes back through onActivityResult, which forwards
                        // it to listener.
                        mTencent.login(DengLuActivity.this, "get_simple_userinfo", listener);
                    }
                    break;
                case R.id.tv_register:
                    // Unlike the forgot-password case, this finishes the login screen, so backing
                    // out of registration does not return here.
                    intent = new Intent(DengLuActivity.this, ZhuCe1Activity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };



    public void login() {
        String s = UserInfoUtils.getDeviceToken();
        if (StringUtils.isEmpty(s)) {
            UserInfoUtils.setDeviceToken(s);
        }
        apiClient = new ApiClient(this);
        phone = et_phone.getText().toString();
        // Only an exactly empty field is rejected; a field of spaces passes and is sent as typed.
        if (phone.equals("")) {
            ToastUtils.showShortToast(this, "请输入手机号码");
            return;
        }
        pass = et_pass.getText().toString();
        if (pass.equals("")) {
            ToastUtils.showShortToast(this, "请输入密码");
            return;
        }
        tzmLoginApi = new TzmLoginApi();
        tzmLoginApi.setPhone(phone);
        // The server receives the MD5 hash of the password, not the plain text.
        tzmLoginApi.setPass(MD5.MD5Encode(pass));
        tzmLoginApi.setBaidu_uid(JPushInterface.getRegistrationID(this));
//加签名

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pass", MD5.MD5Encode(pass));
        map.put("baidu_uid", JPushInterface.getRegistrationID(this));
        String sign = MD5.createLinkString(map);
//设置sign
        tzmLoginApi.setSign(sign);
        // onStart opens the progress dialog, and each of the other three callbacks closes it, so a
        // new callback path must also close it.
        apiClient.api(tzmLoginApi, new ApiListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.openProgressDialog(DengLuActivity.this, "", "");
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.closeProgressDialog();
                ToastUtils.showShortToast(DengLuActivity.this, msg);
            }

            @Override
            public void onComplete(String resultJson) {
                // Runs on every completed reply, before the success flag is checked, so the phone
                // number is reported to JPush even when the login is refused.
                JPushInterface.setMobileNumber(getApplicationContext(), 1, et_phone.getText().toString());
                ProgressDialogUtil.closeProgressDialog();
                Log.e(TAG, "RegistrationID : " + JPushInterface.getRegistrationID(DengLuActivity.this));
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // fills result as a UserModel instead of a map.
                    Type type = new TypeToken<BaseModel<UserModel>>() {
                    }.getType();
                    BaseModel<UserModel> baseModel = gson.fromJson(resultJson, type);
                    // On failure, the server message is only logged. The dialog is already closed
                    // and the user stays on this screen with no toast. On success, error_msg is
                    // still shown as the toast text.
                    if (baseModel.success) {
                        userModel = baseModel.result;
                        UserInfoUtils.setUserInfo(userModel);
                        ToastUtils.showShortToast(DengLuActivity.this, baseModel.error_msg);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        //强制隐藏键盘
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        UserInfoUtils.setLogin(true);
                        // The phone route finishes without setResult, so a caller waiting for a
                        // result receives RESULT_CANCELED, while the QQ and WeChat routes return
                        // RESULT_OK.
                        finish();
                    } else {
                        LogUtil.Log(baseModel.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, true);

    }

    /**
     * The same listener serves the initial mTencent.login call and the result forwarded from
     * onActivityResult. Cancel and error are ignored, so the screen simply stays open.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            //授权取消

        }

        @Override
        public void onComplete(Object response) {
            try {
                // The QQ response is re-parsed from its string form; loginQQ needs its openid and
                // access_token.
                JSONObject obj = new JSONObject(response.toString());
                loginQQ(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(UiError e) {

        }
    };

    /**
     * QQ登录成功
     */

    private void loginQQ(JSONObject obj) {
        // optString returns an empty string for a missing key, so a response without these values
        // still builds both URLs, with empty parameters.
        final String openid = obj.optString("openid");
        String token = obj.optString("access_token");
        // The unionid=1 parameter asks the QQ endpoint to include the union id along with the
        // openid.
        String unionidUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1";
        HttpUtils.doGetAsyn(unionidUrl, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    // The greedy pattern takes the text from the first opening brace through the
                    // last closing parenthesis, cutting the JSON out of a reply such as cb( {...}
                    // ); before it is parsed.
                    Pattern pattern = Pattern.compile("\\{.*\\)");
                    Matcher matcher = pattern.matcher(result);
                    matcher.find();
                    String out = matcher.group(0);
                    JSONObject object = new JSONObject(out);
                    unionID = object.optString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Fetches the profile with the same token; oauth_consumer_key and openid must match the
        // app and user that produced that token.
        String url = "https://graph.qq.com/user/get_user_info?access_token=" + token + "&oauth_consumer_key=" + QQ_APP_ID + "&openid=" + openid;
        HttpUtils.doGetAsyn(url, new HttpUtils.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    nickname = object.optString("nickname");
                    // figureurl_qq is stored as the avatar and later sent as the new image.
                    figureurl = object.optString("figureurl_qq");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // 延迟一秒，等待上面的异步请求取得unionid和用户信息后再登录
        final Handler handler = new Handler();
        // Reads unionID, nickname and figureurl at the moment it runs. Any value a callback has
        // not yet written goes out as it stands, either null or the value from a previous QQ
        // attempt.
        Runnable runnable0 = new Runnable() {
            @Override
            public void run() {
                tzmLoginApi = new TzmLoginApi();
                // QQ ids go into the Qq-specific setters, while the WeChat route uses setNewOpenId
                // and setUnionid, so the server can tell the two account types apart.
                tzmLoginApi.setQqOpenid(openid);
                tzmLoginApi.setQqUnionid(unionID);
                tzmLoginApi.setNewName(nickname);
                tzmLoginApi.setNewImage(figureurl);
                apiClient = new ApiClient(DengLuActivity.this);
                apiClient.api(tzmLoginApi, new ApiListener() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.openProgressDialog(DengLuActivity.this, "", "");
                    }

                    @Override
                    public void onException(Exception e) {
                        LogUtil.ErrorLog(e);
                        ProgressDialogUtil.closeProgressDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        ProgressDialogUtil.closeProgressDialog();
                        ToastUtils.showShortToast(DengLuActivity.this, msg);
                    }

                    @Override
                    public void onComplete(String resultJson) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseModel<UserModel>>() {
                            }.getType();
                            BaseModel<UserModel> baseModel = gson.fromJson(resultJson, type);
                            if (baseModel.success) {
                                userModel = baseModel.result;
                                UserInfoUtils.setUserInfo(userModel);
                                ToastUtils.showShortToast(DengLuActivity.this, baseModel.error_msg);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                UserInfoUtils.setLogin(true);
                                // Reports success to the caller, so an activity that started this
                                // one for a result can refresh after a QQ login.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                LogUtil.Log(baseModel.error_msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, true);
            }
        };
        // The server login is sent once, 1000 ms after loginQQ returns, whether or not both HTTP
        // requests have completed.
        handler.postDelayed(runnable0, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the QQ SDK, which decides whether it belongs to its login
        // and then calls listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired so each visit to this screen is counted
        // as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * An instance field that is set when the activity is constructed, so it already holds its
     * value when onCreate builds the intent filter. The sender must use exactly this action
     * string.
     */
    String BROADCAST_ACTION = "WX_USER_INFO";

    /**
     * An inner class, so it can write the activity's tzmLoginApi and apiClient fields and call
     * finish on the activity.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls equals on getAction(), so a broadcast sent with no action would throw here
            // instead of being skipped.
            if (intent.getAction().equals(BROADCAST_ACTION)) {
                // getStringExtra returns null for a missing extra, and a null value is passed on
                // to the request as it is.
                String openid = intent.getStringExtra("openid");
                String unionid = intent.getStringExtra("unionid");
                String nickname = intent.getStringExtra("nickname");
                String headimgurl = intent.getStringExtra("headimgurl");

                tzmLoginApi = new TzmLoginApi();
                tzmLoginApi.setNewOpenId(openid);
                tzmLoginApi.setUnionid(unionid);
                tzmLoginApi.setNewName(nickname);
                tzmLoginApi.setNewImage(headimgurl);
                apiClient = new ApiClient(DengLuActivity.this);
                apiClient.api(tzmLoginApi, new ApiListener() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.openProgressDialog(DengLuActivity.this, "", "");
                    }

                    @Override
                    public void onException(Exception e) {
                        LogUtil.ErrorLog(e);
                        ProgressDialogUtil.closeProgressDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        ProgressDialogUtil.closeProgressDialog();
                        ToastUtils.showShortToast(DengLuActivity.this, msg);
                    }

                    @Override
                    public void onComplete(String resultJson) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseModel<UserModel>>() {
                            }.getType();
                            BaseModel<UserModel> baseModel = gson.fromJson(resultJson, type);
                            if (baseModel.success) {
                                userModel = baseModel.result;
                                UserInfoUtils.setUserInfo(userModel);
                                ToastUtils.showShortToast(DengLuActivity.this, baseModel.error_msg);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                UserInfoUtils.setLogin(true);
                                // The receiver extends BroadcastReceiver, which has its own
                                // setResult methods, so the qualifier is needed to set the
                                // activity's result instead.
                                DengLuActivity.this.setResult(RESULT_OK);
                                finish();
                            } else {
                                LogUtil.Log(baseModel.error_msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, true);

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance registered in onCreate, so the activity is no longer referenced
        // by the broadcast manager after it is destroyed.
        LocalBroadcastManager.getInstance(DengLuActivity.this).unregisterReceiver(msgReceiver);
    }

}
