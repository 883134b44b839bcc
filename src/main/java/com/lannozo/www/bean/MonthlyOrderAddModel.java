package com.lannozo.www.bean;

/**
 * The payment parameters of a monthly settlement for the chosen method.
 */
public class MonthlyOrderAddModel {
    public AliPay aplipay;
    public WeChat wxpay;

    public static class AliPay {
        public String out_trade_no;
        public String sign;
    }

    public static class WeChat {
        public String out_trade_no;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
