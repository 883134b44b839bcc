/*
 * Tests the event detail screen, which is opened with an event "id" and a "title" extra. The tests
 * cover its product grid, the sales sort taps, opening a product with the event's id, removing the
 * event from the favourites and the share popup. They also cover a retried page after a failed
 * load more, row recycling, leaving before the answer comes, and the message for an unknown event.
 * open and name are shared helpers, and each test works against the data TestShop.start sets up
 * before it.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.ShopDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    /**
     * Runs the screen through setup, so it is created, started and resumed, with the title "Fruit
     * week" that the head bar must show.
     */
    static ShopDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class)
                .putExtra("id", id).putExtra("title", "Fruit week");
        return Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the product name at position i; the cast throws if the adapter holds anything but
     * ShopDetailModel.Product.
     */
    static String name(GridView grid, int i) {
        return ((ShopDetailModel.Product) grid.getAdapter().getItem(i)).productName;
    }

    @Test
    public void eventShowsItsProductsSortsOpensThemRemovesTheFavouriteAndShares() {
        String uid = TestShop.signIn();
        // A favourite of type 4 for event 1 by the signed-in user, so the screen opens as
        // collected and the cancel tap below has a row to delete.
        JsonObject favourite = new JsonObject();
        favourite.addProperty("uid", Integer.parseInt(uid));
        favourite.addProperty("favType", 4);
        favourite.addProperty("favSenId", 1);
        favourite.addProperty("activityId", 1);
        TestShop.server.table("favorites").add(favourite);

        ShopDetailActivity activity = open("1");
        assertEquals("Fruit week", ((TextView) activity.findViewById(R.id.text_head_title)).getText().toString());
        GridView grid = activity.findViewById(R.id.tzm_shop_detail_list);
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The two sales taps reorder the grid: the first puts Navel orange first, and the second
        // puts Green apple first again.
        activity.findViewById(R.id.tv_sales).performClick();
        TestShop.waitFor(() -> name(grid, 0).equals("Navel orange"));
        activity.findViewById(R.id.iv_sales).performClick();
        TestShop.waitFor(() -> name(grid, 0).equals("Green apple"));

        // Clicks position 1 of the sorted grid; the product there has id 3, and the intent also
        // carries the event's id 1.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("activityId", 0));

        activity.findViewById(R.id.cancel_collect).performClick();
        // The only favourite row is the one added above, so an empty table shows that it was
        // removed on the server.
        TestShop.waitFor(() -> TestShop.server.table("favorites").isEmpty());

        activity.findViewById(R.id.iv_share).performClick();
        TestShop.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // Ten more products in event 1 make twelve, more than the first page of ten checked below,
        // so a pull up has two left to load.
        for (int i = 0; i < 10; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", 100 + i);
            p.addProperty("name", "Extra " + i);
            p.addProperty("price", "1.00");
            p.addProperty("activityId", "1");
            TestShop.server.table("products").add(p);
        }
        ShopDetailActivity activity = open("1");
        GridView grid = activity.findViewById(R.id.tzm_shop_detail_list);
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        activity.findViewById(R.id.ptrf_sv).scrollTo(0, 100000); // at the end of the page
        // Port 1 on the loopback refuses the connection, so the load more fails.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        ProductListActivityTest.pullUp(activity.findViewById(R.id.refresh_view));
        // Waits for the failed call to finish, then idles so its failure callback runs on the main
        // thread before the address is restored.
        TestShop.waitFor(() -> BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        ProductListActivityTest.pullUp(activity.findViewById(R.id.refresh_view));
        // Twelve rows show that the retry loaded the second page with the two remaining products.
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 12);
    }

    @Test
    public void aRecycledRowShowsItsOwnProductAlsoWithoutAPicture() {
        ShopDetailActivity activity = open("1");
        GridView grid = activity.findViewById(R.id.tzm_shop_detail_list);
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The row is created for position 0, then reused for position 1, where it shows ￥19.00.
        // After the first product loses its picture, rebinding the row to position 0 must still
        // put ￥9.90 in rather than keep the other product's price.
        View row = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, row, grid);
        assertEquals("￥19.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        ((ShopDetailModel.Product) grid.getAdapter().getItem(0)).image = null;
        grid.getAdapter().getView(0, row, grid);
        assertEquals("￥9.90", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void anEventLeftBeforeItsAnswerCameTakesNoAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", "1");
        synchronized (TestShop.server) { // the server answers only after the user went back
            Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().pause().stop().destroy();
        }
        // The screen is already destroyed; the test passes if the late answer and its main-thread
        // callback, run by the idle below, throw nothing.
        TestShop.waitFor(() -> BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownEventShowsTheServersMessage() {
        // Event 9 is unknown: the empty-result layout shows the server's message and the main
        // layout is hidden.
        ShopDetailActivity activity = open("9");
        TestShop.waitFor(() -> activity.findViewById(R.id.layout_resultnull).getVisibility() == View.VISIBLE);
        assertEquals("活动不存在", ((TextView) activity.findViewById(R.id.tv_resultnull)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mian).getVisibility());
    }
}
