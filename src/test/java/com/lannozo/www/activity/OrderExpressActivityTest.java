/*
 * Checks the delivery-record screen for one order. open builds OrderExpressActivity with the
 * order's id as the "orderId" extra. Each test seeds records with ShopOrders.express and then
 * waits for the list adapter. The tests cover ordering and filtering by order, a refresh that
 * follows a pull-up gesture, and the empty background for an order with no records. drag replays
 * one touch gesture on a view.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderExpressActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    private OrderExpressActivity open(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderExpressActivity.class)
                .putExtra("orderId", order.get("id").getAsInt());
        return Robolectric.buildActivity(OrderExpressActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheOrdersDeliveryRecordLatestFirst() {
        String uid = TestShop.signIn();
        JsonObject order = ShopOrders.make(uid, 3, 1);
        ShopOrders.express(order, "2026-12-15 09:00", "Sent from the warehouse");
        ShopOrders.express(order, "2026-12-16 10:00", "Arrived at the local station");
        // This record belongs to a second order and must stay out, so the list holds exactly two
        // rows.
        ShopOrders.express(ShopOrders.make(uid, 3, 1), "2026-12-16 11:00", "Another order's parcel");

        OrderExpressActivity activity = open(order);
        ListView list = activity.findViewById(R.id.lv_oe_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The later of the two records for this order comes first.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Arrived at the local station", ((TextView) first.findViewById(R.id.tv_express_context)).getText().toString());
        assertEquals("2026-12-16 10:00", ((TextView) first.findViewById(R.id.tv_express_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bg).getVisibility());
    }

    @Test
    public void aPullUpLeavesTheRecordFreeToRefresh() {
        JsonObject order = ShopOrders.make(TestShop.signIn(), 3, 1);
        ShopOrders.express(order, "2026-12-15 09:00", "Sent from the warehouse");
        OrderExpressActivity activity = open(order);
        ListView list = activity.findViewById(R.id.lv_oe_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View layout = activity.findViewById(R.id.oe_refresh_view);
        // This drags up from y 900 to 100. A new record is then added, and a downward drag from
        // 100 to 900 must refresh the list and show it. That only works if the pull-up left the
        // layout free to refresh.
        drag(layout, 900, 100);
        ShopOrders.express(order, "2026-12-16 10:00", "Arrived at the local station");
        drag(layout, 100, 900);
        TestShop.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    static void drag(View layout, int fromY, int toY) {
        // All three events share the down time t, are spaced 10 ms apart and sit at x 10, so they
        // form a single down, move and up gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void anOrderNotSentYetShowsTheEmptyBackground() {
        OrderExpressActivity activity = open(ShopOrders.make(TestShop.signIn(), 2, 1));
        // An order with no record makes the background visible and hides the list.
        TestShop.waitFor(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_oe_list).getVisibility());
    }
}
