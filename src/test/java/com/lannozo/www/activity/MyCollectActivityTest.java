/*
 * Drives the favourites screen against the test server. Each test seeds favourite rows through
 * favourite or favourites, builds MyCollectActivity, then polls the grid's adapter with
 * TestShop.waitFor, because loads finish on other threads. The tests cover opening and deleting a
 * favourite, a reload after paging, and paging after a failed first load. favourite writes rows
 * straight into the server's "favorites" table. settle lets requests that are still running end
 * before the test changes the server address.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.CollectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Test
    public void listsFavouritesOpensOneAndDeletesAnEndedOne() {
        TestShop.start();
        String uid = TestShop.signIn();
        // Activity 98 starts and ends long before now, so the second favourite below points at an
        // activity that has ended.
        JsonObject ended = new JsonObject();
        ended.addProperty("id", 98);
        ended.addProperty("startTime", "2000-01-01 00:00:00");
        ended.addProperty("endTime", "2000-01-31 23:59:59");
        TestShop.server.store.insert("activities", ended);
        // Product 1 carries activity 0 and product 2 carries activity 98. The favourite added
        // second is the one expected at position 0.
        favourite(uid, 1, 0);
        favourite(uid, 2, 98);

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.collect_pr_list);
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Green apple", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.pr_tv_name)).getText().toString());

        // Position 1 holds product 1, so the detail screen must receive id 1 in its "id" extra.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));

        // Tapping the ended favourite at position 0 opens a dialog instead of the detail screen.
        // Confirming the dialog deletes the row, which leaves one favourite in the table and no
        // started screen.
        grid.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, TestShop.server.store.where("favorites", "uid", uid).size());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void comingBackAfterLoadingMoreShowsEachFavouriteOnce() {
        TestShop.start();
        favourites(TestShop.signIn(), 12);
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.collect_pr_list);
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // Selecting the last of the 10 first-page rows, then waiting until the grid cannot scroll
        // further, puts the pull-up at the list's bottom, where it asks for the next page.
        grid.setSelection(9);
        TestShop.waitFor(() -> !grid.canScrollVertically(1));
        ProductListActivityTest.pullUp(activity.findViewById(R.id.collect_refresh_view));
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 12);

        grid.performItemClick(null, 11, 11);
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Coming back from the detail screen runs the stop and resume path. Waiting for the count
        // to leave 12 shows that a reload began. Every name is a distinct "Extra i", so a set as
        // large as the count proves that no row shows twice.
        controller.pause().stop().restart().resume();
        TestShop.waitFor(() -> grid.getAdapter().getCount() != 12);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((CollectModel) grid.getAdapter().getItem(i)).favName);
        }
        assertEquals(grid.getAdapter().getCount(), names.size());
    }

    @Test
    public void loadingMoreAfterAFailedFirstLoadShowsTheFavourites() {
        TestShop.start();
        favourites(TestShop.signIn(), 12);
        // Pointing the client at port 1 on the local host makes the first load fail.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The address is restored only after the failed calls end and their results reach the main
        // thread, so none of them is retried against the working server.
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        GridView grid = activity.findViewById(R.id.collect_pr_list);
        ProductListActivityTest.pullUp(activity.findViewById(R.id.collect_refresh_view));
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
    }

    /** Adds n products to the catalogue and makes each a favourite of the user. */
    static void favourites(String uid, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("name", "Extra " + i);
            p.addProperty("price", "1.00");
            // Each product takes the id the store assigns on insert, and that id becomes the
            // favourite's favSenId.
            favourite(uid, TestShop.server.store.insert("products", p).get("id").getAsInt(), 0);
        }
    }

    /** Waits until the app's client runs no request, then delivers what those requests posted. */
    static void settle() {
        TestShop.waitFor(() -> BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void favourite(String uid, int productId, int activityId) {
        JsonObject row = new JsonObject();
        // uid must be a decimal string, or parseInt throws NumberFormatException.
        row.addProperty("uid", Integer.parseInt(uid));
        row.addProperty("favType", 1);
        row.addProperty("favSenId", productId);
        row.addProperty("activityId", activityId);
        TestShop.server.store.insert("favorites", row);
    }
}
