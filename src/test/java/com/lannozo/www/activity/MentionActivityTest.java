/*
 * Opens MentionActivity with a submit type, product, sku link and quantity, after setUp fixes the
 * device location on TencentLocationManager. It then checks the pickup-site list filled from the
 * TestShop server. One test checks the order of the sites, their stock notes and the result
 * returned on a tap. The other checks that a pull-up fills the list after the first load failed.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.google.gson.JsonObject;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a pickup site near the device for the goods being ordered. */
@RunWith(RobolectricTestRunner.class)
public class MentionActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.signIn();
        // Fixed static coordinates make the distance order of the sites the same on every run.
        TencentLocationManager.latitude = 23.16;
        TencentLocationManager.longitude = 113.27;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSitesNearestFirstWithTheirStockAndReturnsTheChosenOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentionActivity.class)
                .putExtra("submitType", "1").putExtra("productId", 1).putExtra("skuLinkId", 1).putExtra("num", 6);
        MentionActivity activity = Robolectric.buildActivity(MentionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_mention_list);
        // Three sites are expected. Rows are built straight through getView with no recycled view.
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("North pickup site", text(nearest, R.id.tv_mention_name));
        // Only the nearest row carries the nearest-distance label, and its stock note is empty.
        // The south site's note shows the shortage text.
        assertEquals("距离收货地址最近", text(nearest, R.id.tv_distance_near));
        assertEquals("", text(nearest, R.id.tv_inventory_info));
        View south = list.getAdapter().getView(1, null, list);
        assertEquals("South pickup site", text(south, R.id.tv_mention_name));
        assertEquals("库存不足", text(south, R.id.tv_inventory_info));
        // Tapping the south row's item layout still returns it despite the shortage: RESULT_OK
        // with warehouse id 2 as a string, plus its name and address.
        south.findViewById(R.id.cl_item).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("2", shadow.getResultIntent().getStringExtra("warehouseId"));
        assertEquals("South pickup site", shadow.getResultIntent().getStringExtra("warehouseName"));
        assertEquals("2 South Road", shadow.getResultIntent().getStringExtra("warehouseAddress"));
    }

    @Test
    public void loadingMoreAfterAFailedFirstLoadShowsTheSites() {
        // Eight more sites are added, each farther north than the last, so there is more to load.
        for (int i = 0; i < 8; i++) {
            JsonObject site = new JsonObject();
            site.addProperty("name", "Far site " + i);
            site.addProperty("address", i + " Far Road");
            site.addProperty("phone", "020-2000000");
            site.addProperty("lat", 24.0 + i);
            site.addProperty("lng", 114.0);
            TestShop.server.store.insert("warehouses", site);
        }
        // The first load runs against the failing address and is settled before the real URL is
        // set back.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentionActivity.class)
                .putExtra("submitType", "1").putExtra("productId", 1).putExtra("skuLinkId", 1).putExtra("num", 6);
        MentionActivity activity = Robolectric.buildActivity(MentionActivity.class, intent).setup().get();
        MyCollectActivityTest.settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        ListView list = activity.findViewById(R.id.lv_mention_list);
        // A pull-up on the refresh view must then load sites even though the first page never
        // arrived.
        ProductListActivityTest.pullUp(activity.findViewById(R.id.mention_refresh_view));
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
