/*
 * Drives OrderSubmissionActivity through checkout from the cart and through buy-now, checking the
 * total text and then the order the test server stores. setUp adds two addresses for the signed-in
 * user, with the first as the default. tap clicks a view, then idles the main looper so posted
 * work runs. choose builds the chooser screen from the intent the checkout started, picks a row
 * and feeds the chooser's result back through receiveResult. onlyOrder then finds the user's
 * single order in "orders", or returns null when none was made.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.WeChatStandIn;
import com.lannozo.www.bean.UserModel;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.wxapi.WXPayEntryActivity;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the cart and by buy-now: address, coupon, pickup site, pay method, submit. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmissionActivityTest {

    private String uid;
    private JsonObject home;
    private JsonObject office;

    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
        // home is the default address and office is not. The tests compare the order's addressId
        // with their ids.
        home = insert("addresses", "{\"uid\":" + uid + ",\"name\":\"Me\",\"tel\":\"13900000000\",\"address\":\"1 Home Road\",\"isDefault\":1}");
        office = insert("addresses", "{\"uid\":" + uid + ",\"name\":\"Me at work\",\"tel\":\"13900000000\",\"address\":\"2 Office Road\",\"isDefault\":0}");
    }

    private static JsonObject insert(String table, String json) {
        return TestShop.server.store.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity) {
        // The checkout may start its next screen only after a network reply, hence the wait.
        // getNextStartedActivity also removes that screen, so each started screen is read once.
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work posted by the click, such as a started screen or a total update, before
        // the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chooser the checkout started, picks its row, and hands the answer back. */
    private static void choose(OrderSubmissionActivity checkout, Class<? extends Activity> chooser, int listId, int row) {
        Intent request = started(checkout);
        assertEquals(chooser.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(chooser, request).setup().get();
        ListView list = screen.findViewById(listId);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        View item = list.getAdapter().getView(row, null, list);
        // Rows that have a cl_item view take the click on that view, and other lists get an item
        // click at the row's position.
        if (item.findViewById(R.id.cl_item) != null) {
            item.findViewById(R.id.cl_item).performClick();
        } else {
            list.performItemClick(item, row, row);
        }
        // The chooser's result code and data reach the checkout under the request intent it
        // started, as if the chooser had returned.
        shadowOf(checkout).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JsonObject onlyOrder(String uid) {
        JsonObject found = null;
        for (JsonObject order : TestShop.server.table("orders")) {
            if (order.get("uid").getAsString().equals(uid)) {
                // A second order for the same user fails the assertion, so each test makes at most
                // one order.
                assertTrue(found == null);
                found = order;
            }
        }
        return found;
    }

    @Test
    public void ordersTheCartLinesToTheDefaultAddressWithACouponAndPaysByAlipay() {
        JsonObject apples = insert("carts", "{\"uid\":" + uid + ",\"productId\":1,\"skuLinkId\":1,\"activityId\":0,\"number\":2}");
        // The apple line has a sku and the orange line has a null skuLinkId, and both cart ids go
        // in "cids" joined by a comma. Together the lines total 71, while the apple line alone
        // totals 33 in aCartOrderNeedsAnAddress.
        JsonObject oranges = insert("carts", "{\"uid\":" + uid + ",\"productId\":3,\"skuLinkId\":null,\"activityId\":0,\"number\":2}");
        JsonObject coupon = insert("userCoupons", "{\"uid\":" + uid + ",\"couponId\":1,\"name\":\"5 off 50\",\"m\":\"5\",\"om\":\"50\",\"validEtime\":\"2027-01-31\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmissionActivity.class)
                .putExtra("where", "ShoppingCartNewActivity").putExtra("cids", apples.get("id") + "," + oranges.get("id"));
        OrderSubmissionActivity checkout = Robolectric.buildActivity(OrderSubmissionActivity.class, intent).setup().get();
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 71"));
        assertEquals("1 Home Road", text(checkout, R.id.tv_address));

        tap(checkout, R.id.rl_coupon);
        // The coupon takes 5 off once the total reaches 50, so 71 becomes 66, and 66.00 is the
        // orderPrice stored.
        choose(checkout, UserCouponListActivity.class, R.id.lv_coupon, 0);
        assertEquals("减免5元", text(checkout, R.id.tv_coupon_price));
        assertEquals("总计：¥ 66", text(checkout, R.id.tv_allprice));

        // No pay method is tapped, so the submit goes to ALiPayResultActivity, carrying the status
        // string asserted below.
        tap(checkout, R.id.btn_affirm);
        Intent result = started(checkout);
        assertEquals(ALiPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("6001", result.getStringExtra("resultStatus"));
        JsonObject order = onlyOrder(uid);
        assertEquals(2, order.getAsJsonArray("carts").size());
        assertEquals(home.get("id"), order.get("addressId"));
        assertEquals(coupon.get("id").getAsString(), order.get("couponNo").getAsString());
        assertEquals("66.00", order.get("orderPrice").getAsString());
        assertEquals(1, order.get("orderStatus").getAsInt());
        // A cart order removes the user's cart rows and marks the coupon used.
        assertEquals(0, TestShop.server.store.where("carts", "uid", uid).size());
        assertEquals(1, coupon.get("used").getAsInt());
    }

    @Test
    public void buysNowForPickupAtAChosenSiteAndPaysByWeChat() {
        WeChatStandIn.install();
        // The static coordinates are set before the checkout is built, so they are in place for
        // the pickup step.
        TencentLocationManager.latitude = 23.16;
        TencentLocationManager.longitude = 113.27;
        OrderSubmissionActivity checkout = buyNow("2");
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 33"));

        tap(checkout, R.id.rl_address);
        choose(checkout, AddressListActivity.class, R.id.lv_address, 1);
        assertEquals("2 Office Road", text(checkout, R.id.tv_address));

        tap(checkout, R.id.rl_zt);
        // Picking the first pickup site drops the total from 33 to 25. That is the 8 of freight
        // that pickup removes, as tv_shipment shows in the next test.
        choose(checkout, MentionActivity.class, R.id.lv_mention_list, 0);
        assertEquals("North pickup site", text(checkout, R.id.tv_mention_name));
        assertEquals("总计：¥ 25", text(checkout, R.id.tv_allprice));

        tap(checkout, R.id.rl_wechat);
        tap(checkout, R.id.btn_affirm);
        // WeChat pay starts a screen in the com.tencent.mm package instead of
        // ALiPayResultActivity.
        assertEquals("com.tencent.mm", started(checkout).getComponent().getPackageName());
        assertEquals(0, WXPayEntryActivity.backUrl);
        JsonObject order = onlyOrder(uid);
        assertEquals(2, order.getAsJsonArray("carts").get(0).getAsJsonObject().get("productNumber").getAsInt());
        assertEquals(office.get("id"), order.get("addressId"));
        // consigneeType 2 and warehouseId 1 record the pickup, and productNumber 2 records the
        // buy-now quantity.
        assertEquals(2, order.get("consigneeType").getAsInt());
        assertEquals(1, order.get("warehouseId").getAsInt());
        assertEquals("25.00", order.get("orderPrice").getAsString());
        // The answer carries the outTradeNo the checkout stored, and the code -2 makes
        // WXPayEntryActivity show the cancelled text.
        Activity shown = Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatStandIn.payAnswer(-2, "prepay-" + WXPayEntryActivity.outTradeNo)).setup().get();
        assertEquals("支付已取消", text(shown, R.id.tv_pay_result));
    }

    @Test
    public void aCouponChosenAfterPickupKeepsTheTotalWithoutFreight() {
        insert("userCoupons", "{\"uid\":" + uid + ",\"couponId\":1,\"name\":\"5 off 20\",\"m\":\"5\",\"om\":\"20\",\"validEtime\":\"2027-01-31\"}");
        TencentLocationManager.latitude = 23.16;
        TencentLocationManager.longitude = 113.27;
        OrderSubmissionActivity checkout = buyNow("2");
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 33"));
        tap(checkout, R.id.rl_zt);
        choose(checkout, MentionActivity.class, R.id.lv_mention_list, 0);
        // After pickup the total of 25 meets the coupon's threshold of 20, so it drops to 20.
        // Choosing the coupon must not bring the freight back, which tv_shipment shows as 0.0.
        assertEquals("总计：¥ 25", text(checkout, R.id.tv_allprice));

        tap(checkout, R.id.rl_coupon);
        choose(checkout, UserCouponListActivity.class, R.id.lv_coupon, 0);
        assertEquals("总计：¥ 20", text(checkout, R.id.tv_allprice));
        assertEquals("(含运费0.0)", text(checkout, R.id.tv_shipment));
        tap(checkout, R.id.btn_affirm);
        started(checkout);
        assertEquals("20.00", onlyOrder(uid).get("orderPrice").getAsString());
    }

    @Test
    public void aCouponCanBeChosenBeforeTheBuyNowAddress() {
        TestShop.server.table("addresses").clear();
        insert("userCoupons", "{\"uid\":" + uid + ",\"couponId\":1,\"name\":\"5 off\",\"m\":\"5\",\"om\":\"0\",\"validEtime\":\"2027-01-31\"}");
        OrderSubmissionActivity checkout = buyNow("2");
        // With no address the checkout shows a toast asking for one, yet a coupon can still be
        // chosen.
        TestShop.waitFor(() -> "请选择您的收货地址！".equals(ShadowToast.getTextOfLatestToast()));
        tap(checkout, R.id.rl_coupon);
        choose(checkout, UserCouponListActivity.class, R.id.lv_coupon, 0);
        assertEquals("减免5元", text(checkout, R.id.tv_coupon_price));

        insert("addresses", "{\"uid\":" + uid + ",\"name\":\"Me\",\"tel\":\"13900000000\",\"address\":\"1 Home Road\",\"isDefault\":1}");
        tap(checkout, R.id.rl_address);
        choose(checkout, AddressListActivity.class, R.id.lv_address, 0);
        // The coupon chosen earlier still applies once the address arrives: 33 less 5 is 28.
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 28"));
    }

    @Test
    public void switchingThePayMethodWhileTheOrderIsSentPaysAsSent() {
        WeChatStandIn.install();
        OrderSubmissionActivity checkout = buyNow("2");
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 33"));
        // This click skips idling, so the submit request is still running when WeChat is tapped.
        // The order keeps payMethod 1 and goes to ALiPayResultActivity.
        checkout.findViewById(R.id.btn_affirm).performClick();
        tap(checkout, R.id.rl_wechat);
        assertEquals(ALiPayResultActivity.class.getName(), started(checkout).getComponent().getClassName());
        assertEquals(1, onlyOrder(uid).get("payMethod").getAsInt());
    }

    private OrderSubmissionActivity buyNow(String num) {
        // Every extra is a string, including num, pid and skuLinkId. activityId is empty because
        // this buy-now belongs to no activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmissionActivity.class)
                .putExtra("where", "GoodsDetailActivity").putExtra("activityId", "").putExtra("num", num)
                .putExtra("pid", "1").putExtra("skuLinkId", "1").putExtra("uid", uid);
        return Robolectric.buildActivity(OrderSubmissionActivity.class, intent).setup().get();
    }

    @Test
    public void aMonthlyUsersOrderGoesOnTheMonthsSettlement() {
        // The user is made monthly both in the server's user row and in the locally saved
        // UserModel, and rl_monthly must then be visible.
        TestShop.server.store.need("users", uid).addProperty("isMonthly", "1");
        UserModel user = UserInfoUtils.getUserInfo();
        user.isMonthly = "1";
        UserInfoUtils.setUserInfo(user);
        OrderSubmissionActivity checkout = buyNow("2");
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 33"));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.rl_monthly).getVisibility());
        tap(checkout, R.id.rl_monthly);
        // Paying monthly opens the order list instead of a payment screen. It stores payMethod 10
        // and orderStatus 2 and links a settlement row for the user with status 0.
        tap(checkout, R.id.btn_affirm);
        assertEquals(OrderListActivity.class.getName(), started(checkout).getComponent().getClassName());
        JsonObject order = onlyOrder(uid);
        assertEquals(10, order.get("payMethod").getAsInt());
        assertEquals(2, order.get("orderStatus").getAsInt());
        JsonObject settlement = TestShop.server.store.need("monthlySettlements", order.get("settlementId").getAsInt());
        assertEquals(uid, settlement.get("userId").getAsString());
        assertEquals(0, settlement.get("status").getAsInt());
    }

    @Test
    public void refusesWhatCannotBeDelivered() {
        // 31 exceeds the sku's stock of 30, asserted at the end, so the total stays empty and the
        // out-of-stock toast appears.
        OrderSubmissionActivity tooMany = buyNow("31");
        TestShop.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(tooMany, R.id.tv_allprice));

        TencentLocationManager.latitude = 23.16;
        TencentLocationManager.longitude = 113.27;
        OrderSubmissionActivity checkout = buyNow("6");
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 83"));
        tap(checkout, R.id.rl_zt);
        // Row 1 is the south site, whose warehouse row 5 holds 5, fewer than the 6 bought, so the
        // submit is refused.
        choose(checkout, MentionActivity.class, R.id.lv_mention_list, 1);
        assertEquals("South pickup site", text(checkout, R.id.tv_mention_name));
        tap(checkout, R.id.btn_affirm);
        TestShop.waitFor(() -> "该自提点库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // No order is made, and neither the sku stock nor the site stock changes.
        assertEquals(null, onlyOrder(uid));
        assertEquals(30, TestShop.server.store.need("skuLinks", 1).get("stock").getAsInt());
        assertEquals(5, TestShop.server.store.need("warehouseStock", 5).get("stock").getAsInt());
    }

    @Test
    public void aCartOrderNeedsAnAddress() {
        TestShop.server.table("addresses").clear();
        JsonObject apples = insert("carts", "{\"uid\":" + uid + ",\"productId\":1,\"skuLinkId\":1,\"activityId\":0,\"number\":2}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmissionActivity.class)
                .putExtra("where", "ShoppingCartNewActivity").putExtra("cids", apples.get("id").getAsString());
        OrderSubmissionActivity checkout = Robolectric.buildActivity(OrderSubmissionActivity.class, intent).setup().get();
        TestShop.waitFor(() -> text(checkout, R.id.tv_allprice).equals("总计：¥ 33"));
        // A cart order also needs an address. Without one the submit shows the address toast,
        // makes no order and keeps the cart line.
        tap(checkout, R.id.btn_affirm);
        assertEquals("请选择您的收货地址！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, onlyOrder(uid));
        assertEquals(1, TestShop.server.store.where("carts", "uid", uid).size());
    }
}
