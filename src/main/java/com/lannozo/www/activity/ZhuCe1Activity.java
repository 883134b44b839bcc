/*
 * Runs a phone registration form: one button requests a captcha for the entered phone, the other
 * sends phone, captcha and the MD5 of the password through the API object that createApi returns.
 * Subclasses change the title, the endpoint and the step after success by overriding getTitleText,
 * createApi and onDone; this class opens the login screen. Both requests share one ApiClient and
 * the Listener base, which turns errors into toasts.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.RegisterCheckApi;
import com.lannozo.www.api.SendCaptchaApi;
import com.lannozo.www.utils.MD5;
import com.lannozo.www.utils.ToastUtils;

/**
 * 注册: phone, the captcha sent to it, and a password; then the login screen opens.
 */
public class ZhuCe1Activity extends Activity implements View.OnClickListener {
    EditText et_phone;
    EditText et_captcha;
    EditText et_pass;
    Button btn_get_captcha;
    Button btn_submit;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuce1_activity);
        apiClient = new ApiClient(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        et_pass = (EditText) findViewById(R.id.et_pass);
        btn_get_captcha = (Button) findViewById(R.id.btn_get_captcha);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ((TextView) findViewById(R.id.tv_head_title)).setText(getTitleText());
        btn_submit.setText(getTitleText());
        findViewById(R.id.iv_head_left).setOnClickListener(this);
        btn_get_captcha.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    protected String getTitleText() {
        return "注册";
    }

    /**
     * Hook for subclasses to post the form elsewhere; the setters are then called on whatever
     * object it returns.
     */
    protected RegisterCheckApi createApi() {
        return new RegisterCheckApi();
    }

    /** After registering, the user logs in. */
    protected void onDone() {
        startActivity(new Intent(this, DengLuActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons; the back arrow ignores it.
        String phone = et_phone.getText().toString();
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.btn_get_captcha:
                // Only an exactly empty string is refused; a phone of spaces still goes to the
                // server.
                if (phone.equals("")) {
                    ToastUtils.showShortToast(this, "请输入手机号码");
                    return;
                }
                SendCaptchaApi sendCaptchaApi = new SendCaptchaApi();
                sendCaptchaApi.setPhone(phone);
                apiClient.api(sendCaptchaApi, new Listener() {
                    @Override
                    public void onComplete(String value) {
                        ToastUtils.showShortToast(ZhuCe1Activity.this, "验证码已发送");
                    }
                }, true);
                break;
            case R.id.btn_submit:
                String captcha = et_captcha.getText().toString();
                String pass = et_pass.getText().toString();
                // All three fields must be non-empty before any request is made.
                if (phone.equals("") || captcha.equals("") || pass.equals("")) {
                    ToastUtils.showShortToast(this, "请填写手机号码、验证码和密码");
                    return;
                }
                RegisterCheckApi api = createApi();
                api.setphone(phone);
                api.setcaptcha(captcha);
                // The password is hashed with MD5 before it is set on the request.
                api.setpass(MD5.MD5Encode(pass));
                apiClient.api(api, new Listener() {
                    @Override
                    public void onComplete(String value) {
                        ToastUtils.showShortToast(ZhuCe1Activity.this, getTitleText() + "成功");
                        // onDone runs after the toast is shown, so it still appears when a
                        // subclass just finishes the activity.
                        onDone();
                    }
                }, true);
                break;
        }
    }

    /**
     * Supplies the empty onStart and the error toast shared by both requests, leaving only
     * onComplete to each call site.
     */
    private abstract class Listener extends ApiListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errorString) {
            ToastUtils.showShortToast(ZhuCe1Activity.this, errorString);
        }
    }
}
