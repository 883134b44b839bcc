/*
 * Tests the product grid screens against the TestShop catalogue. It covers a list for one sub-type
 * that pages on pull-up, sorts by price, shows a go-to-top button and opens a product's detail. It
 * also covers the same list opened with no extras, load-more after a failed first load, and the
 * new-products list. Static helpers add catalogue rows, read item names from a grid and dispatch
 * touch gestures.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.ProductModel;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    /** Adds n products of the mall type and sub-type to the server's catalogue. */
    public static void addProducts(int n, String mallType, int subTypeId) {
        // Ids run from 100 to 99 + n on every call, and every row costs 1.00, which is why a 1.00
        // extra leads after the first price sort.
        for (int i = 0; i < n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", 100 + i);
            p.addProperty("name", "Extra " + i);
            p.addProperty("price", "1.00");
            p.addProperty("activityId", "");
            p.addProperty("mallType", mallType);
            p.addProperty("subTypeId", subTypeId);
            p.addProperty("sales", 50);
            p.addProperty("createTime", "2026-01-01 00:00:00");
            TestShop.server.table("products").add(p);
        }
    }

    /**
     * Grid adapter items are ProductModel objects; this reads the item at position i without
     * needing a laid-out row.
     */
    public static String name(GridView grid, int i) {
        return ((ProductModel) grid.getAdapter().getItem(i)).name;
    }

    /**
     * A fast upward drag on the refresh layout: the finger goes from y 900 to y 100 within 20 ms,
     * which the tests use to ask for the next page.
     */
    public static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** A slow drag (no fling) from fromY to toY. */
    static void swipe(View view, float fromY, float toY) {
        // The four moves are spaced 1000 ms apart. For 100 to 300 they land at 150, 200, 250 and
        // 300, and the release comes at 5000 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void subTypeListFiltersSortsPagesAndGoesToTop() {
        // Ten extras go to sub-type 11 and one to sub-type 12. The list for 11 ends at 12 items,
        // the 10 extras plus Red apple and Green apple, so the sub-type 12 row is left out.
        addProducts(10, "2", 11);
        addProducts(1, "2", 12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("subTypeId", 11).putExtra("title", "Apples");
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        assertEquals("Apples", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        GridView grid = activity.findViewById(R.id.prgl_product_list);
        // The first page holds 10 items and starts with Green apple.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals("Green apple", name(grid, 0));

        // Selecting the last row and waiting until the grid cannot scroll further puts it at the
        // bottom before the pull-up asks for more.
        grid.setSelection(9);
        TestShop.waitFor(() -> !grid.canScrollVertically(1));
        pullUp(activity.findViewById(R.id.refresh_view));
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 12);
        grid.setSelection(11);
        TestShop.waitFor(() -> !grid.canScrollVertically(1));
        pullUp(activity.findViewById(R.id.refresh_view));
        // A third pull-up past the last page only raises the no-data toast and keeps all 12 items.
        TestShop.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, grid.getAdapter().getCount());

        View top = activity.findViewById(R.id.iv_gotop);
        // Two slow drags make the go-to-top button visible, and tapping it brings position 0 back
        // into view.
        swipe(grid, 100, 300);
        swipe(grid, 100, 300);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        TestShop.waitFor(() -> grid.getFirstVisiblePosition() == 0);

        // The first price tap reloads one page of 10 with a 1.00 extra first; the second tap puts
        // Red apple ahead of Green apple.
        activity.findViewById(R.id.rl_price).performClick();
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 10 && name(grid, 0).startsWith("Extra"));
        activity.findViewById(R.id.rl_price).performClick();
        TestShop.waitFor(() -> name(grid, 0).equals("Red apple") && name(grid, 1).equals("Green apple"));

        // After the second sort, position 1 is Green apple, whose detail opens with id 2 and
        // activityId 1.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("activityId", 0));
    }

    @Test
    public void aListOpenedWithoutExtrasShowsEveryProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        assertEquals("产品列表", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        GridView grid = activity.findViewById(R.id.prgl_product_list);
        // With no sub-type or title extras, the screen uses its default title and lists 5
        // products; this test adds none.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
    }

    @Test
    public void loadingMoreAfterAFailedFirstLoadShowsTheProducts() {
        addProducts(10, "2", 11);
        for (int i = 0; i < 10; i++) {
            // byId returns the stored row, so setting activityId here changes what the server
            // serves.
            TestShop.server.store.byId("products", 100 + i).addProperty("activityId", "1");
        }
        // Pointing serverUrl at port 1 on the local host makes both screens' first loads fail. The
        // server URL is put back only after settle, once those loads have run.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("subTypeId", 11);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        NewProductListActivity newList = Robolectric.buildActivity(NewProductListActivity.class).setup().get();
        MyCollectActivityTest.settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();

        GridView grid = list.findViewById(R.id.prgl_product_list);
        // After the failed start, a pull-up on each screen must still bring in products.
        pullUp(list.findViewById(R.id.refresh_view));
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        GridView newGrid = newList.findViewById(R.id.prgl_product_list);
        pullUp(newList.findViewById(R.id.refresh_view));
        TestShop.waitFor(() -> newGrid.getAdapter() != null && newGrid.getAdapter().getCount() > 0);
    }

    @Test
    public void newProductsListShowsEventProductsNewestFirstAndOpensTheirDetail() {
        NewProductListActivity activity = Robolectric.buildActivity(NewProductListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.prgl_product_list);
        // The new-products list shows 2 items, Navel orange ahead of Green apple.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Navel orange", name(grid, 0));
        assertEquals("Green apple", name(grid, 1));

        // Tapping position 0 opens GoodsDetailActivity for Navel orange with id 3 and activityId
        // 1.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("activityId", 0));
    }
}
