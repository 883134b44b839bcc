/*
 * Tests the coupon list: setUp gives the signed-in user three coupons, one of them used, and the
 * test opens the list both plainly and in checkout mode with a price.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupons the user holds, as the mine tab shows them and as the checkout offers them. */
@RunWith(RobolectricTestRunner.class)
public class UserCouponListActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
        String uid = TestShop.signIn();
        // Each string holds the inner fields of a coupon object, and the loop wraps them in braces
        // with the user's uid and an expiry date; the third has "used" set to 1.
        String[] coupons = {"\"m\":\"5\",\"om\":\"50\",\"name\":\"5 off 50\"", "\"m\":\"20\",\"om\":\"200\",\"name\":\"20 off 200\"",
                "\"m\":\"3\",\"om\":\"10\",\"name\":\"3 off 10\",\"used\":1"};
        for (String coupon : coupons) {
            TestShop.server.store.insert("userCoupons", JsonParser.parseString("{\"uid\":" + uid + ",\"validEtime\":\"2027-01-31\","
                    + coupon + "}").getAsJsonObject());
        }
    }

    private static ListView open(Intent intent) {
        UserCouponListActivity activity = Robolectric.buildActivity(UserCouponListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_coupon);
        // The list fills after the request returns, so open waits for a first row.
        TestShop.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String name(ListView list, int row) {
        // Builds a fresh row view for the position and reads its coupon name, which has the
        // threshold text appended.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_coupon_name)).getText().toString();
    }

    @Test
    public void showsTheUnusedCouponsAndOffersTheCheckoutOnlyThoseItsPriceReaches() {
        ListView mine = open(new Intent(RuntimeEnvironment.getApplication(), UserCouponListActivity.class));
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals("5 off 50（满50可用）", name(mine, 0));
        assertEquals("20 off 200（满200可用）", name(mine, 1));
        // In the plain list, a tap on a coupon leaves the screen open.
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        assertFalse(((UserCouponListActivity) mine.getContext()).isFinishing());

        // With tag 2 and a price of 71, only the 5-off-50 coupon is offered: 200 is above 71, and
        // the 3-off-10 one, though below, is used.
        ListView offered = open(new Intent(RuntimeEnvironment.getApplication(), UserCouponListActivity.class)
                .putExtra("tag", 2).putExtra("price", 71f));
        assertEquals(1, offered.getAdapter().getCount());
        assertEquals("5 off 50（满50可用）", name(offered, 0));
    }
}
