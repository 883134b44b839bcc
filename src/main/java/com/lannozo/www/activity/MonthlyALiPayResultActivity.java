package com.lannozo.www.activity;

/**
 * Shows how an Alipay payment of a monthly settlement ended (extra resultStatus).
 */
public class MonthlyALiPayResultActivity extends ALiPayResultActivity {

    @Override
    protected String getTitleText() {
        return "月结支付结果";
    }
}
