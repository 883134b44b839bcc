/*
 * Checks the monthly settlement flow against TestShop. setUp stores one settlement with status 0
 * for the signed-in user and two orders of 12.50 and 3.90 linked to it, so the totals read 16.4.
 * The tests step through the settlement list, its order list and the confirm screen, replaying
 * each started Intent into a new activity, and pay by Alipay or by WeChat. Another test pages both
 * lists through empty, failing and successful loads. pullUp drags the list's parent with raw touch
 * events and switches BaseApplication.serverUrl for that one load only.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.WeChatStandIn;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A monthly user's settlement: the list, its orders and total, paying it. */
@RunWith(RobolectricTestRunner.class)
public class MonthlySettlementTest {

    private String uid;
    /**
     * The stored settlement row. Its id ties orders to it, and its status is read after payment.
     */
    private JsonObject settlement;

    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
        // The settlement is stored before the orders because addOrder reads its id.
        settlement = addSettlement("2026-12");
        for (String price : new String[]{"12.50", "3.90"}) {
            addOrder(price);
        }
    }

    private JsonObject addSettlement(String month) {
        // userId is spliced in as a bare number. insert returns the row, including the id the
        // store assigns it.
        return TestShop.server.store.insert("monthlySettlements",
                JsonParser.parseString("{\"userId\":" + uid + ",\"month\":\"" + month + "\",\"status\":0}").getAsJsonObject());
    }

    private void addOrder(String price) {
        // The order number is LN followed by the price, so orders added with the same price share
        // a number. settlementId is the settlement's id written as JSON.
        TestShop.server.store.insert("orders", JsonParser.parseString("{\"uid\":" + uid + ",\"orderNumber\":\"LN" + price
                + "\",\"orderStatus\":2,\"orderPrice\":\"" + price + "\",\"espressPrice\":0,\"payMethod\":10,\"settlementId\":"
                + settlement.get("id") + ",\"carts\":[{\"productName\":\"Tea\",\"price\":\"" + price + "\",\"productNumber\":1}]}")
                .getAsJsonObject());
    }

    /** Pulls the list up from its last row, as a finger would, and waits until the load ends. */
    private static void pullUp(ListView list, String serverUrl) {
        // Selecting the last row and waiting until the list cannot scroll down puts the list at
        // its end before the drag.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestShop.waitFor(() -> !list.canScrollVertically(1));
        // The URL is set just before the gesture, so only this load uses it.
        BaseApplication.serverUrl = serverUrl;
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 900, move to y 100, up: an upward drag of 800 px within 20 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
        // The list's translation returning to 0 marks the end of the pull, after which the real
        // URL is restored.
        TestShop.waitFor(() -> list.getTranslationY() == 0);
        BaseApplication.serverUrl = TestShop.server.getUrl();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds the row fresh through the adapter rather than reading the list's children, so
        // rows that are off screen work too.
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent started(Activity activity) {
        // The start follows a server answer, so it is polled first. getNextStartedActivity then
        // takes it off the queue.
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private MonthlyOrderConfirmActivity openConfirm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyOrderConfirmActivity.class)
                .putExtra("settlementId", settlement.get("id").getAsInt());
        MonthlyOrderConfirmActivity confirm = Robolectric.buildActivity(MonthlyOrderConfirmActivity.class, intent).setup().get();
        // The wait ends once the total reads ¥ 16.4, which is 12.50 plus 3.90.
        TestShop.waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.tv_allprice).equals("¥ 16.4"));
        return confirm;
    }

    @Test
    public void listsTheSettlementItsOrdersAndTotalAndPaysItByAlipay() {
        MonthlyOrderSettlementActivity settlements = Robolectric.buildActivity(MonthlyOrderSettlementActivity.class).setup().get();
        ListView list = settlements.findViewById(R.id.lv_m_o_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("2026-12", text(row, R.id.tv_date));
        // The single row shows the order count 2, the total 16.4 and the unsettled status.
        assertEquals("2", text(row, R.id.tv_order_num));
        assertEquals("16.4", text(row, R.id.tv_money));
        assertEquals("待结算", text(row, R.id.tv_status));
        row.findViewById(R.id.rl_main).performClick();

        // Tapping the row started MonthlyOrderActivity, which is built here from that Intent.
        MonthlyOrderActivity orders = Robolectric.buildActivity(MonthlyOrderActivity.class, started(settlements)).setup().get();
        ListView orderList = orders.findViewById(R.id.lv_m_o_list);
        TestShop.waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 2);
        assertEquals("订单编号：LN12.50", text(row(orderList, 0), R.id.tv_orderNumber));
        // The order screen's total uses the full-width ￥ sign, unlike the confirm screen's ¥.
        assertEquals("￥ 16.4", text(orders.getWindow().getDecorView(), R.id.tv_money));
        orders.findViewById(R.id.btn_submit).performClick();
        assertEquals(settlement.get("id").getAsInt(), started(orders).getIntExtra("settlementId", 0));

        // openConfirm builds the confirm screen afresh; the submit Intent was checked only for its
        // settlementId.
        MonthlyOrderConfirmActivity confirm = openConfirm();
        assertEquals("结算月份：2026-12", text(confirm.getWindow().getDecorView(), R.id.tv_date));
        assertEquals("订单数量：2", text(confirm.getWindow().getDecorView(), R.id.tv_order_num));
        // Confirming with the default choice stores one payment of kind settlement for 16.40 and
        // starts MonthlyALiPayResultActivity, whose texts are asserted below.
        confirm.findViewById(R.id.btn_affirm).performClick();
        Intent result = started(confirm);
        assertEquals(MonthlyALiPayResultActivity.class.getName(), result.getComponent().getClassName());
        JsonObject payment = TestShop.server.table("payments").get(0);
        assertEquals("settlement", payment.get("kind").getAsString());
        assertEquals("16.40", payment.get("amount").getAsString());
        Activity shown = Robolectric.buildActivity(MonthlyALiPayResultActivity.class, result).setup().get();
        assertEquals("月结支付结果", text(shown.getWindow().getDecorView(), R.id.tv_head_title));
        assertEquals("支付未完成", text(shown.getWindow().getDecorView(), R.id.tv_pay_result));
    }

    @Test
    public void paysTheSettlementByWeChatAndOnlyAPaidAnswerSettlesIt() {
        // WeChatStandIn.install runs before the WeChat option is chosen.
        WeChatStandIn.install();
        MonthlyOrderConfirmActivity confirm = openConfirm();
        confirm.findViewById(R.id.rl_wechat).performClick();
        // Idling lets the option's selection take effect before confirm is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.findViewById(R.id.btn_affirm).performClick();
        assertEquals("com.tencent.mm", started(confirm).getComponent().getPackageName());
        // backUrl and outTradeNo are static values on WXPayEntryActivity that the confirm tap
        // sets. outTradeNo must match the stored payment's.
        assertEquals(1, WXPayEntryActivity.backUrl);
        assertEquals(TestShop.server.table("payments").get(0).get("outTradeNo").getAsString(), WXPayEntryActivity.outTradeNo);
        // An answer with code -2 shows the cancelled text, and the settlement's status stays 0.
        Activity shown = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatStandIn.payAnswer(-2, "prepay-" + WXPayEntryActivity.outTradeNo)).setup().get();
        assertEquals("月结支付结果", text(shown.getWindow().getDecorView(), R.id.tv_head_title));
        assertEquals("支付已取消", text(shown.getWindow().getDecorView(), R.id.tv_pay_result));
        assertEquals(0, settlement.get("status").getAsInt());

        // Its returned value is unused here. After an answer with code 0, a fresh settlement list
        // shows the row as settled.
        WeChatStandIn.payAnswer(0, "prepay-" + WXPayEntryActivity.outTradeNo);
        MonthlyOrderSettlementActivity settlements = Robolectric.buildActivity(MonthlyOrderSettlementActivity.class).setup().get();
        ListView list = settlements.findViewById(R.id.lv_m_o_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("已结算", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void aPageThatCameBackEmptyOrFailedIsAskedForAgain() {
        // Eight more orders make ten, so the first load fills ten rows.
        for (int i = 0; i < 8; i++) {
            addOrder("1.25");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyOrderActivity.class)
                .putExtra("orderMonthlySettlementId", settlement.get("id").getAsInt());
        MonthlyOrderActivity orders = Robolectric.buildActivity(MonthlyOrderActivity.class, intent).setup().get();
        ListView orderList = orders.findViewById(R.id.lv_m_o_list);
        TestShop.waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 10);
        // Pulling up when no order is left brings an empty page and the asserted toast.
        pullUp(orderList, TestShop.server.getUrl());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Two orders are added, the pull on the failing address fails, and the next pull fetches
        // them. That gives 12 rows, the view still ending at row 9, and a total of 16.4 plus 10 ×
        // 1.25 = 28.9.
        addOrder("1.25");
        addOrder("1.25");
        pullUp(orderList, "http://127.0.0.1:1");
        pullUp(orderList, TestShop.server.getUrl());
        assertEquals(12, orderList.getAdapter().getCount());
        assertEquals(9, orderList.getLastVisiblePosition());
        assertEquals("￥ 28.9", text(orders.getWindow().getDecorView(), R.id.tv_money));

        // Nine more settlements make ten rows. One more is added after an empty pull, and the same
        // failed-then-successful pulls bring the count to 11.
        for (int i = 1; i <= 9; i++) {
            addSettlement("2026-0" + i);
        }
        MonthlyOrderSettlementActivity settlements = Robolectric.buildActivity(MonthlyOrderSettlementActivity.class).setup().get();
        ListView list = settlements.findViewById(R.id.lv_m_o_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        pullUp(list, TestShop.server.getUrl());
        addSettlement("2025-12");
        pullUp(list, "http://127.0.0.1:1");
        pullUp(list, TestShop.server.getUrl());
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(9, list.getLastVisiblePosition());
    }
}
