/*
 * Lists the user agreement and privacy policy, each opening PolicyActivity with type 0 or 1.
 * Logging out clears the login flag and the stored user info, then closes with result code 10 for
 * the caller to act on. The logout button is hidden when no one is logged in.
 */
package com.lannozo.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.utils.UserInfoUtils;

/**
 * 设置: the user agreement, the privacy policy, and logging out, which answers result code 10.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText("设置");
        findViewById(R.id.iv_head_left).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        View btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setVisibility(UserInfoUtils.isLogin() ? View.VISIBLE : View.GONE);
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                startActivity(new Intent(this, PolicyActivity.class).putExtra("type", 0));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PolicyActivity.class).putExtra("type", 1));
                break;
            // The login state is cleared before the result is set and the screen closes.
            case R.id.btn_logout:
                UserInfoUtils.setLogin(false);
                UserInfoUtils.setUserInfo(null);
                setResult(10);
                finish();
                break;
            // Of the views given this listener, only the back arrow reaches this branch.
            default:
                finish();
                break;
        }
    }
}
