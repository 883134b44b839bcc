/*
 * Exercises the order list screen. setUp signs a user in, and open builds OrderListActivity with a
 * "status" extra that picks the tab. Each test seeds orders with ShopOrders, waits for the
 * adapter, then inspects rendered rows or the screen a button starts. The paging tests use
 * pullUpToEnd, which scrolls to the last row, replays pullUp on the list's parent and waits for
 * the list to settle. Refunds are checked on MyRefundActivity and must stay out of the status
 * tabs.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.ShopOrders;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Set in setUp before each test; every order seeded here belongs to this user.
     */
    private String uid;

    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
    }

    private OrderListActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("status", status);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    private static ListView list(OrderListActivity activity) {
        return activity.findViewById(R.id.lv_order_list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderMadeAtCheckoutShowsInItsTab() {
        JsonObject order = ShopOrders.checkout(uid, 3);
        OrderListActivity activity = open(1);
        ListView list = list(activity);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the number label followed by the order's orderNumber, then the unpaid
        // status text and the name of product 3.
        assertEquals("订单编号：" + order.get("orderNumber").getAsString(), text(row, R.id.tv_order_number));
        assertEquals("待付款", text(row, R.id.tv_order_status));
        assertEquals("Navel orange", text(row, R.id.tv_product_name));

        // Moving to another tab empties the list, and moving back to the all tab shows the same
        // single order again.
        activity.findViewById(R.id.tv_daifahuo).performClick();
        TestShop.waitFor(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_all).performClick();
        TestShop.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    @Test
    public void cancellingAnUnpaidOrderGivesBackItsStockAndCouponOnce() {
        // The stock of product 3 and of its first warehouse row are read before checkout, and
        // after the cancel both must be back at these values.
        JsonObject product = TestShop.server.store.byId("products", 3);
        JsonObject siteStock = TestShop.server.store.where("warehouseStock", "productId", 3).get(0);
        int stock = product.get("stock").getAsInt();
        int atSite = siteStock.get("stock").getAsInt();
        JsonObject order = ShopOrders.checkout(uid, 3);
        // The coupon is marked used and tied to the order by its id, so the cancel must set used
        // back to 0.
        JsonObject coupon = TestShop.server.store.insert("userCoupons", new JsonObject());
        coupon.addProperty("used", 1);
        order.addProperty("couponNo", coupon.get("id").getAsString());
        // The test reads order, product, siteStock and coupon again after the cancel, so it relies
        // on the store handing back the same objects the server updates.
        OrderListActivity activity = open(1);
        ListView list = list(activity);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_cancel).performClick();
        TestShop.waitFor(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertEquals(stock, product.get("stock").getAsInt());
        assertEquals(atSite, siteStock.get("stock").getAsInt());
        assertEquals(0, coupon.get("used").getAsInt());

        // The row view is stale and still has its cancel button. A second tap must be refused with
        // the cannot-cancel toast, so stock and coupon are given back only once.
        row.findViewById(R.id.btn_cancel).performClick();
        TestShop.waitFor(() -> "该订单无法取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachRowOpensWhatItsStatusAllows() {
        // Orders are made with 1, then 3, then 4. Tab 0 lists them in reverse, so the order made
        // last is row 0.
        int toPay = ShopOrders.make(uid, 1, 1).get("id").getAsInt();
        int sent = ShopOrders.make(uid, 3, 1).get("id").getAsInt();
        int done = ShopOrders.make(uid, 4, 1).get("id").getAsInt();
        OrderListActivity activity = open(0);
        ListView list = list(activity);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Each row offers only the buttons its status allows. The finished order opens the comment
        // screen with its id, the sent order opens the delivery screen, and the unpaid order opens
        // payment with its id under "oid".
        View doneRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, doneRow.findViewById(R.id.btn_pay).getVisibility());
        doneRow.findViewById(R.id.btn_comment).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentProductActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(done, review.getIntExtra("orderId", 0));
        View sentRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, sentRow.findViewById(R.id.btn_comment).getVisibility());
        sentRow.findViewById(R.id.btn_express).performClick();
        assertEquals(sent, shadowOf(activity).getNextStartedActivity().getIntExtra("orderId", 0));
        View payRow = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, payRow.findViewById(R.id.btn_express).getVisibility());
        payRow.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayImmediatelyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(toPay, pay.getIntExtra("oid", 0));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilNoneIsLeft() {
        // With twelve orders and pages of 10, the first pull brings the count to 12. The second
        // pull finds nothing, shows the no-data toast and leaves the count at 12.
        for (int i = 0; i < 12; i++) {
            ShopOrders.make(uid, 2, 1);
        }
        OrderListActivity activity = open(2);
        ListView list = list(activity);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        pullUpToEnd(list);
        TestShop.waitFor(() -> list.getAdapter().getCount() == 12);
        pullUpToEnd(list);
        TestShop.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void aPageThatCameBackEmptyOrFailedIsAskedForAgain() {
        for (int i = 0; i < 10; i++) {
            ShopOrders.make(uid, 2, 1);
        }
        OrderListActivity activity = open(2);
        ListView list = list(activity);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // With exactly 10 orders the next page comes back empty. The two orders added afterwards
        // must still arrive, which needs the page number to stay put after both the empty page and
        // the failed request that follows.
        pullUpToEnd(list);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        ShopOrders.make(uid, 2, 1);
        ShopOrders.make(uid, 2, 1);
        // Port 1 on the local host makes this pull fail.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        pullUpToEnd(list);
        BaseApplication.serverUrl = TestShop.server.getUrl();
        pullUpToEnd(list);
        assertEquals(12, list.getAdapter().getCount());
        // After the load the list stays where the pull left it, with row 9 as the last visible
        // row, instead of jumping to the new rows.
        assertEquals(9, list.getLastVisiblePosition());
    }

    /** Pulls up from the last row and waits until the load ends. */
    private static void pullUpToEnd(ListView list) {
        // Selecting the last row, then waiting until the list cannot scroll down, puts it at its
        // bottom, so the gesture asks for more rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestShop.waitFor(() -> !list.canScrollVertically(1));
        pullUp((View) list.getParent());
        // The list's translation returns to 0 when the layout springs back, which marks the end of
        // the load.
        TestShop.waitFor(() -> list.getTranslationY() == 0);
    }

    @Test
    public void withNoOrdersTheButtonGoesBackToTheShop() {
        OrderListActivity activity = open(0);
        TestShop.waitFor(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        // The empty-list button starts MainTabActivity with "type" 1.
        activity.findViewById(R.id.btn_back).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("type", 0));
    }

    @Test
    public void refundsShowApartFromTheStatusTabs() {
        // refundStatus 1 puts the order on the refund screen with the refund label and takes it
        // out of tab 2.
        JsonObject refunded = ShopOrders.make(uid, 2, 1);
        refunded.addProperty("refundStatus", 1);
        MyRefundActivity refunds = Robolectric.buildActivity(MyRefundActivity.class).setup().get();
        ListView list = refunds.findViewById(R.id.lv_refund_list);
        TestShop.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("退款中", text(list.getAdapter().getView(0, null, list), R.id.tv_order_status));
        OrderListActivity toShip = open(2);
        TestShop.waitFor(() -> toShip.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);

        // Setting refundStatus back to 0 leaves the refund screen empty, and its button leads to
        // the order list.
        refunded.addProperty("refundStatus", 0);
        MyRefundActivity none = Robolectric.buildActivity(MyRefundActivity.class).setup().get();
        TestShop.waitFor(() -> none.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.btn_gotoAllOrders).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // This is the same gesture as drag in the delivery test: down at y 900, then move and
        // release at y 100, at x 10 and 10 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
