/*
 * Runs the pay-now screen for one stored order in Robolectric against the TestShop server. setUp
 * starts the server, signs in and inserts an order that awaits payment. openAndPay opens the
 * screen for that order, picks a payment method and confirms the pay dialog. The Alipay and WeChat
 * tests then follow the result activity that was started and read the payment row the server
 * recorded; the other two tests cover an order that no longer awaits payment and a screen opened
 * offline. The tests keep the JsonObject rows from the store and read them again after later
 * steps, so they rely on the server updating those same objects in place.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.WeChatStandIn;
import com.lannozo.www.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayImmediatelyActivityTest {

    /**
     * Id of the signed-in user. It is written unquoted into the order JSON, so it must be numeric
     * text or the parse fails.
     */
    private String uid;
    /**
     * The order row as the store returns it: its id feeds the oid extra, and tests change or read
     * its fields directly.
     */
    private JsonObject order;

    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
        // The price fields agree: one cart line of 12.50 × 2 gives 25.00, adding espressPrice 8
        // gives orderPrice 33.00, and usedPrice is zero.
        order = TestShop.server.store.insert("orders", JsonParser.parseString("{\"uid\":" + uid
                + ",\"orderNumber\":\"LN1\",\"orderStatus\":1,\"orderPrice\":\"33.00\",\"espressPrice\":8,\"usedPrice\":\"0.00\","
                + "\"carts\":[{\"productName\":\"Red apple\",\"price\":\"12.50\",\"productNumber\":2}]}").getAsJsonObject());
    }

    /**
     * Each step depends on the one before. The method row is clicked only after ll_qb shows the
     * loaded order. Idling the main looper lets that click's work run before pay is pressed. The
     * confirm dialog exists only after bt_ljzf is clicked, so getLatestDialog would otherwise
     * return an older dialog or null.
     */
    private PayImmediatelyActivity openAndPay(int methodRow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayImmediatelyActivity.class)
                .putExtra("oid", order.get("id").getAsInt());
        PayImmediatelyActivity activity = Robolectric.buildActivity(PayImmediatelyActivity.class, intent).setup().get();
        TestShop.waitFor(() -> activity.findViewById(R.id.ll_qb).getVisibility() == View.VISIBLE);
        activity.findViewById(methodRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_ljzf).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void paysAnOrderByAlipayAndShowsThatItDidNotGoThrough() {
        PayImmediatelyActivity activity = openAndPay(R.id.rl_alipay);
        // The amounts shown match setUp: 25.0 is the cart subtotal, 33.0 is orderPrice and 8.0 is
        // espressPrice.
        assertEquals("¥ 25.0", text(activity, R.id.tv_spze));
        assertEquals("¥ 33.0", text(activity, R.id.tv_ddzj));
        assertEquals("¥ 8.0", text(activity, R.id.tv_yf));
        // The result activity starts some time after the dialog is confirmed, so the test polls
        // until a started intent is queued.
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALiPayResultActivity.class.getName(), result.getComponent().getClassName());
        // The intent carries resultStatus 6001 on to ALiPayResultActivity, and the payment row for
        // this order, linked by refId, stays unpaid.
        assertEquals("6001", result.getStringExtra("resultStatus"));
        JsonObject payment = TestShop.server.table("payments").get(0);
        assertEquals(order.get("id").getAsInt(), payment.get("refId").getAsInt());
        assertEquals("unpaid", payment.get("status").getAsString());
        // Building the result screen from that same intent checks that it turns this status into
        // its did-not-go-through message.
        ALiPayResultActivity shown = Robolectric.buildActivity(ALiPayResultActivity.class, result).setup().get();
        assertEquals("支付未完成", text(shown, R.id.tv_pay_result));
    }

    @Test
    public void paysAnOrderByWeChatAndOnlyAPaidAnswerSendsItToBeShipped() {
        WeChatStandIn.install();
        PayImmediatelyActivity activity = openAndPay(R.id.rl_wechat);
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The pay request is an intent addressed to the com.tencent.mm package. Its prepay id is
        // built from the outTradeNo that WXPayEntryActivity keeps in a static field, which must
        // equal the recorded payment's outTradeNo.
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        JsonObject payment = TestShop.server.table("payments").get(0);
        assertEquals(payment.get("outTradeNo").getAsString(), WXPayEntryActivity.outTradeNo);
        assertEquals("prepay-" + WXPayEntryActivity.outTradeNo, request.getStringExtra("_wxapi_payreq_prepayid"));
        // An answer with code -2 is fed in first: the screen shows the cancelled message, the
        // payment stays unpaid and orderStatus stays 1.
        WXPayEntryActivity shown = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatStandIn.payAnswer(-2, "prepay-" + WXPayEntryActivity.outTradeNo)).setup().get();
        assertEquals("支付已取消", text(shown, R.id.tv_pay_result));
        assertEquals("unpaid", payment.get("status").getAsString());
        assertEquals(1, order.get("orderStatus").getAsInt());

        // Only the answer with code 0 marks the payment paid and moves the order from status 1 to
        // 2.
        shown = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatStandIn.payAnswer(0, "prepay-" + WXPayEntryActivity.outTradeNo)).setup().get();
        assertEquals("支付成功", text(shown, R.id.tv_pay_result));
        assertEquals("paid", payment.get("status").getAsString());
        assertEquals(2, order.get("orderStatus").getAsInt());
    }

    @Test
    public void anOrderNoLongerAwaitingPaymentIsNotPaidAgain() {
        // Status 2 is set directly on the stored row before the screen opens, so the pay attempt
        // meets an order that no longer awaits payment, and the payments table must stay empty.
        order.addProperty("orderStatus", 2);
        openAndPay(R.id.rl_alipay);
        TestShop.waitFor(() -> "该订单无需付款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestShop.server.table("payments").size());
    }

    @Test
    public void offlineItOffersARetryThatLoadsTheOrder() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is saved and then cleared so the screen starts with no connection; it
        // is restored before the second retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayImmediatelyActivity.class)
                .putExtra("oid", order.get("id").getAsInt());
        PayImmediatelyActivity activity = Robolectric.buildActivity(PayImmediatelyActivity.class, intent).setup().get();
        // The first retry runs while offline, and ll_qb is still not in the view tree, so
        // findViewById returns null.
        activity.findViewById(R.id.btn_01).performClick();
        assertEquals(null, activity.findViewById(R.id.ll_qb));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the same retry button loads the order and shows its 33.0 total.
        activity.findViewById(R.id.btn_01).performClick();
        TestShop.waitFor(() -> activity.findViewById(R.id.ll_qb).getVisibility() == View.VISIBLE);
        assertEquals("¥ 33.0", text(activity, R.id.tv_ddzj));
    }
}
