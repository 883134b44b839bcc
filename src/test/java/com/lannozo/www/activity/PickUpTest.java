/*
 * Makes three orders for user 1, then signs in a user and records them as the keeper of pickup
 * site 3. The tests then check the keeper's tabbed order list, the confirm button on the detail
 * screen, the detail's handling of an unknown or absent order number, and the scanner's response
 * to a code it cannot read. Most checks poll with waitFor on list counts, toasts or isFinishing,
 * since these change only after the screens' loads complete.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.ShopOrders;
import com.lannozo.www.TestShop;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pickup orders as the keeper of pickup site 3 sees them, and the scanner that reads their codes. */
@RunWith(RobolectricTestRunner.class)
public class PickUpTest {

    /**
     * The order that the waiting-tab and detail tests act on; its orderStatus is read and changed
     * in place.
     */
    private JsonObject waiting;

    @Before
    public void setUp() {
        TestShop.start();
        // Of the three orders, the keeper's list first shows two and the waiting tab shows only
        // this one.
        waiting = ShopOrders.make("1", 2, 2);
        ShopOrders.make("1", 4, 2);
        ShopOrders.make("1", 2, 1);
        String keeper = TestShop.signIn();
        JsonObject site = new JsonObject();
        // The keeper link is a warehouseKeepers row that pairs the signed-in uid, parsed to a
        // number, with warehouse 3.
        site.addProperty("uid", Integer.parseInt(keeper));
        site.addProperty("warehouseId", 3);
        TestShop.server.store.insert("warehouseKeepers", site);
    }

    private PickUpDeatilActivity detail(String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickUpDeatilActivity.class).putExtra("orderNo", orderNo);
        return Robolectric.buildActivity(PickUpDeatilActivity.class, intent).setup().get();
    }

    @Test
    public void theSitesOrdersShowByTab() {
        MentionSiteActivity activity = Robolectric.buildActivity(MentionSiteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcy_zitidian);
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.tv_daiti).performClick();
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView creates child rows only after a measure and layout pass; without it
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView status = list.getChildAt(0).findViewById(R.id.tv_order_status);
        assertEquals("待提货", status.getText().toString());
        assertEquals("订单编号：" + waiting.get("orderNumber").getAsString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("提货人：Shopper", ((TextView) list.getChildAt(0).findViewById(R.id.tv_puck_up_man)).getText().toString());
        assertEquals("商品数量：3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_num)).getText().toString());
    }

    @Test
    public void theKeeperConfirmsAPickup() {
        PickUpDeatilActivity activity = detail(waiting.get("orderNumber").getAsString());
        TextView status = activity.findViewById(R.id.tv_order_status);
        // The status text stays empty until the detail has loaded, so confirming only after it
        // appears makes the click act on the loaded order.
        TestShop.waitFor(() -> status.getText().length() > 0);
        assertEquals("待提货", status.getText().toString());
        activity.findViewById(R.id.btn_sure).performClick();
        // A successful confirm closes the screen, shows the success toast and sets the stored
        // orderStatus to 4.
        TestShop.waitFor(activity::isFinishing);
        assertEquals("提货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, waiting.get("orderStatus").getAsInt());
    }

    @Test
    public void aSecondConfirmIsRefusedAndTheScreenStays() {
        PickUpDeatilActivity activity = detail(waiting.get("orderNumber").getAsString());
        TestShop.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_order_status)).getText().length() > 0);
        // The status is moved to 4 on the server after the screen has loaded it as still waiting,
        // so the click is refused and the screen stays open.
        waiting.addProperty("orderStatus", 4);
        activity.findViewById(R.id.btn_sure).performClick();
        TestShop.waitFor(() -> "订单已提货".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnknownOrderNumberClosesTheDetail() {
        // An order number with no matching pickup order finishes the detail after a toast.
        PickUpDeatilActivity activity = detail("NOPE");
        TestShop.waitFor(activity::isFinishing);
        assertEquals("没有此自提订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPickupOrderFoundClosesTheDetailWithAMessage() {
        // A user who keeps no site and has no pickup order, and a code without an order number.
        TestShop.signIn();
        // A null extra gives the detail no order number at all.
        PickUpDeatilActivity activity = detail(null);
        TestShop.waitFor(activity::isFinishing);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadableCodeKeepsTheScannerOpen() {
        QCodeActivity activity = Robolectric.buildActivity(QCodeActivity.class).setup().get();
        ScannerView scanner = activity.findViewById(R.id.scannerView);
        // A scan result that cannot be parsed only raises a toast and leaves the scanner activity
        // running.
        scanner.scan("");
        assertEquals("二维码解析失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
