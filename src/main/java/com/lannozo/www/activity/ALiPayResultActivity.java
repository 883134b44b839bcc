package com.lannozo.www.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannozo.www.R;

/**
 * Shows how an Alipay payment of an order ended, from the status code in the extra resultStatus.
 */
public class ALiPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);
        ((TextView) findViewById(R.id.tv_head_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_pay_result)).setText(
                resultText(getIntent().getStringExtra("resultStatus")));
        findViewById(R.id.iv_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected String getTitleText() {
        return "支付结果";
    }

    /** 9000 paid, 6001 left unfinished by the user, anything else failed. */
    static String resultText(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            return "支付成功";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            return "支付未完成";
        }
        return "支付失败";
    }
}
