/*
 * Robolectric tests of the two category browsers: TypeFragment on tab 2 of MainTabActivity, and
 * PurchaseActivity opened from the header of the tab 1 zone. Both are checked through browse,
 * which expects two types, switches to the second one and opens its sub-type's product list. Each
 * test then checks the type extra on that list and on the search screen, which is what sets the
 * two browsers apart. A last test serves a null result and expects no adapter in either browser.
 * The tab helper, also used by PurchaseFragmentTest, finds a tab's fragment view once it exists.
 */
package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.ProductListActivity;
import com.lannozo.www.activity.PurchaseActivity;
import com.lannozo.www.activity.SearchHistoyActivity;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TypeFragmentTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    /** The view of the shown tab fragment of that class. */
    static View tab(MainTabActivity main, Class<? extends Fragment> type) {
        // Right after setTab, the fragment may not be added or its view may not be made yet, so
        // this polls until an instance of the class has a view.
        TestShop.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // A second pass over the fragment list returns the view of the first instance of the
        // class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    static String subType(GridView grid, int i) {
        // Items of the sub-type grid must be TzmProductTypeModel.Type; any other item throws
        // ClassCastException.
        return ((TzmProductTypeModel.Type) grid.getAdapter().getItem(i)).name;
    }

    /** Chooses types on the left, opens a sub-type's products; returns the started intent. */
    static Intent browse(Activity activity, View root) {
        ListView types = root.findViewById(R.id.classification_listview);
        GridView grid = root.findViewById(R.id.classification_gradeview);
        // Both lists are filled from the server answer, so this waits until both adapters are set
        // before reading them.
        TestShop.waitFor(() -> types.getAdapter() != null && grid.getAdapter() != null);
        assertEquals(2, types.getAdapter().getCount());
        // With the first type selected, its sub-types Apples and Oranges fill the grid in this
        // order.
        assertEquals("Apples", subType(grid, 0));
        assertEquals("Oranges", subType(grid, 1));
        // Choosing the type at position 1 must swap the grid at once to that type's single
        // sub-type.
        types.performItemClick(null, 1, 1);
        assertEquals(1, grid.getAdapter().getCount());
        // The click goes to the item view the adapter builds, not through the grid's item-click
        // path, and it must start the product list.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(21, list.getIntExtra("subTypeId", 0));
        assertEquals("Tea", list.getStringExtra("title"));
        // The list intent is returned so that each caller can check its type extra, which the two
        // browsers set differently.
        return list;
    }

    @Test
    public void categoryTabShowsTypesOpensSubTypeProductsAndSearch() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.setTab(2);
        View root = tab(main, TypeFragment.class);
        // From the main tab, the product list gets no type extra, while its search screen is
        // marked nopurchase.
        assertNull(browse(main, root).getStringExtra("type"));

        root.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchHistoyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("nopurchase", search.getStringExtra("type"));
    }

    @Test
    public void procurementBrowserFromTheZoneShowsTypesAndSearchesTheProcurementMall() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.setTab(1);
        tab(main, PurchaseFragment.class).findViewById(R.id.iv_head_right).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), open.getComponent().getClassName());

        // The activity is built from the very intent the zone started, so it sees whatever extras
        // the zone put in it.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, open).setup().get();
        // The decor view holds the activity's whole layout, so browse finds the same ids here as
        // in the fragment.
        View root = activity.getWindow().getDecorView();
        assertEquals("purchase", browse(activity, root).getStringExtra("type"));

        activity.findViewById(R.id.ic_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchHistoyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("purchase", search.getStringExtra("type"));
    }

    @Test
    public void anAnswerWithoutTypesLeavesBothBrowsersEmpty() throws Exception {
        // A latch with a count of 0 is already open, so this server answers at once.
        HttpServer nulls = HomesNewFragmentTest.answering(HomesNewFragmentTest.NULL_RESULT, new CountDownLatch(0));
        try {
            BaseApplication.serverUrl = "http://127.0.0.1:" + nulls.getAddress().getPort();
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            main.setTab(2);
            View root = tab(main, TypeFragment.class);
            // Built without an intent, the procurement browser sends its own request to the same
            // server.
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            // settle lets both answers arrive before the adapters are checked.
            HomesNewFragmentTest.settle();
            // A result without types leaves each list with no adapter at all, rather than an empty
            // one.
            assertNull(((ListView) root.findViewById(R.id.classification_listview)).getAdapter());
            assertNull(((ListView) activity.findViewById(R.id.classification_listview)).getAdapter());
        } finally {
            // The server is stopped inside finally so that its port is freed even when an
            // assertion fails.
            nulls.stop(0);
        }
    }
}
