/*
 * Robolectric tests of PurchaseFragment, the product grid on tab 1 of MainTabActivity, run against
 * the TestShop server that setUp starts before each test. zoneShowingItsFirstPage seeds the
 * products and waits for a first page of ten. The tests then page on by pulling up, reorder with
 * the rl_sales control, and open a product's detail. They also retry a next page whose request
 * failed, and destroy the activity while its first request is still held back by a latch.
 */
package com.lannozo.www.fragment;

import static com.lannozo.www.activity.ProductListActivityTest.addProducts;
import static com.lannozo.www.activity.ProductListActivityTest.name;
import static com.lannozo.www.activity.ProductListActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.base.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void zoneShowsProcurementProductsSortedAndPagedAndOpensTheirDetail() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = zoneShowingItsFirstPage(main);
        GridView grid = root.findViewById(R.id.prgl_product_list);
        assertEquals("Black tea", name(grid, 0));

        // Index 9 is the last of the ten shown. Waiting until the grid cannot scroll further down
        // makes the pull-up below start at the bottom of the list.
        grid.setSelection(9);
        TestShop.waitFor(() -> !grid.canScrollVertically(1));
        pullUp(root.findViewById(R.id.refresh_view));
        // The second page holds the single product added by the second addProducts call, so the
        // count reaches 11.
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 11);

        root.findViewById(R.id.rl_sales).performClick();
        // The click reloads from the first page: the count falls from 11 back to 10, with Black
        // tea still first.
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 10 && name(grid, 0).equals("Black tea"));
        root.findViewById(R.id.rl_sales).performClick();
        // A second click on the same control puts Green tea first, so the order has changed.
        TestShop.waitFor(() -> name(grid, 0).equals("Green tea"));

        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the clicked product's id as the int extra named id; the default
        // of 0 would mean it is missing.
        assertEquals(4, detail.getIntExtra("id", 0));
    }

    /** The zone tab of main over two pages of procurement products (9 + 1 added), its first page of 10 shown; answers its root view. */
    private static View zoneShowingItsFirstPage(MainTabActivity main) {
        addProducts(9, "1", 21);
        addProducts(1, "2", 21);
        main.setTab(1);
        View root = TypeFragmentTest.tab(main, PurchaseFragment.class);
        GridView grid = root.findViewById(R.id.prgl_product_list);
        // The adapter may still be null when waiting starts, so it is checked before getCount is
        // called on it.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        return root;
    }

    @Test
    public void aFailedNextPageIsLoadedByTheNextPull() {
        View root = zoneShowingItsFirstPage(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        GridView grid = root.findViewById(R.id.prgl_product_list);
        grid.setSelection(9);
        TestShop.waitFor(() -> !grid.canScrollVertically(1));
        // Nothing is expected to listen on port 1 of the loopback address, so the request made by
        // this pull-up fails.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        pullUp(root.findViewById(R.id.refresh_view));
        // settle lets the failed request finish before the real address is restored. The count
        // reaching 11 afterwards shows that the next pull asked for page two again.
        HomesNewFragmentTest.settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        pullUp(root.findViewById(R.id.refresh_view));
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void leavingTheZoneBeforeItsProductsArriveCrashesNothing() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        // This server holds back its failure answer until the gate opens, so the request is still
        // open while the activity goes away.
        HttpServer late = HomesNewFragmentTest.answering("{\"success\":false,\"error_msg\":\"busy\"}", gate);
        try {
            BaseApplication.serverUrl = "http://127.0.0.1:" + late.getAddress().getPort();
            ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
            main.get().setTab(1);
            TypeFragmentTest.tab(main.get(), PurchaseFragment.class);
            // The activity is torn down before the answer is released. settle then lets that
            // answer reach the destroyed fragment, and the test passes as long as nothing throws.
            main.pause().stop().destroy();
            gate.countDown();
            HomesNewFragmentTest.settle();
        } finally {
            // Stopping with no delay inside finally frees the port even when the test fails.
            late.stop(0);
        }
    }
}
