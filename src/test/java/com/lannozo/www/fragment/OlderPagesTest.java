package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.OrderListActivity;
import com.lannozo.www.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The older home and mine pages, which no tab shows, still build with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    private MainTabActivity main;

    @Before
    public void setUp() {
        TestShop.start();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    private Fragment show(Fragment page) {
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_tab_content, page).commitNow();
        TestShop.waitFor(() -> page.getView() != null);
        return page;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void olderHomePagesOpenWithTheirViews() {
        Fragment[] pages = {new HomeFragment(), new HomesFragment(), new Homes2_0Fragment()};
        for (Fragment page : pages) {
            assertNotNull(show(page).getView());
        }
        // The 2.0 page lists the server's products below its header.
        RecyclerView list = pages[2].getView().findViewById(R.id.test_rv);
        TestShop.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == 1 + TestShop.server.table("products").size());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(holder, 2);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        TestShop.waitFor(() -> "Green apple".equals(name.getText().toString()));
    }

    /** Adds products 6 to 25 to the shop, so its list has three pages of ten. */
    private static void stockThreePages() {
        JsonObject seed = TestShop.server.table("products").get(1);
        for (int id = 6; id <= 25; id++) {
            JsonObject p = seed.deepCopy();
            p.addProperty("id", id);
            p.addProperty("name", "Product " + id);
            p.addProperty("image", "https://shop.example/img/p" + id + ".png");
            TestShop.server.table("products").add(p);
        }
    }

    /** The product name that position of the list shows (bound as the list binds it). */
    @SuppressWarnings("unchecked")
    private static String nameAt(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString().trim();
    }

    /** Scrolls to the bottom of the list, then twice a little up and down again, as a user does. */
    private static void keepScrollingAtTheBottom(RecyclerView list) {
        list.scrollBy(0, 100000);
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, -1);
            list.scrollBy(0, 1);
        }
    }

    /** Scrolling on at the bottom of the first page adds the second page, once. */
    private static void loadsTheSecondPageOnce(RecyclerView list) {
        keepScrollingAtTheBottom(list);
        TestShop.waitFor(() -> list.getAdapter().getItemCount() > 1 + 10);
        settle();
        assertEquals(1 + 20, list.getAdapter().getItemCount());
        assertEquals("Product 11", nameAt(list, 11));
    }

    /** Idles the main looper for about a second, so every answer on its way has come. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestShop.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Shows the page over three pages of products, the first without a picture; answers its list once the first page is in. */
    private RecyclerView firstPageWithoutAPicture(Fragment page) {
        stockThreePages();
        TestShop.server.table("products").get(0).addProperty("image", "");
        RecyclerView list = show(page).getView().findViewById(R.id.test_rv);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 10);
        settle();
        // a product without a picture still shows its name
        TestShop.waitFor(() -> "Red apple".equals(nameAt(list, 1)));
        return list;
    }

    @Test
    public void homesPageLoadsEachPageOnceAndAgainAfterAFailure() {
        RecyclerView list = firstPageWithoutAPicture(new HomesFragment());
        // the next page fails on the network
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        keepScrollingAtTheBottom(list);
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        // scrolling on at the bottom loads that page, once
        loadsTheSecondPageOnce(list);
    }

    @Test
    public void homes2_0PageLoadsEachPageOnce() {
        // the 2.0 page on its own, with no v1 home page made before it
        HomesFragment.metrics = null;
        RecyclerView list = firstPageWithoutAPicture(new Homes2_0Fragment());
        loadsTheSecondPageOnce(list);
    }

    @Test
    public void homes2_0PageSwitchesLabelsAndRefreshesWithoutDuplicates() throws Exception {
        Fragment page = show(new Homes2_0Fragment());
        RecyclerView list = page.getView().findViewById(R.id.test_rv);
        TestShop.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView strip = header.findViewById(R.id.rv_labelProductItem);
        TestShop.waitFor(() -> strip.getAdapter() != null);
        assertEquals("Red apple", nameAt(strip, 0));
        // the second label shows its own products
        RecyclerView labels = header.findViewById(R.id.rv_labelItem);
        RecyclerView.ViewHolder tab = labels.getAdapter().createViewHolder(labels, 0);
        labels.getAdapter().bindViewHolder(tab, 1);
        tab.itemView.findViewById(R.id.tv_productItem).performClick();
        TestShop.waitFor(() -> "Navel orange".equals(nameAt(strip, 0)));
        // a swipe refresh shows each area, label and type once
        RecyclerView.Adapter<?> before = list.getAdapter();
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(page.getView().findViewById(R.id.srl_homesfragment))).onRefresh();
        TestShop.waitFor(() -> list.getAdapter() != before && list.findViewHolderForAdapterPosition(0) != null);
        View again = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(2, ((GridView) again.findViewById(R.id.gv_product_area)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_labelItem)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_typeItem)).getAdapter().getItemCount());
        // share content the server has not: its message, and no share popup
        TestShop.server.table("shareContents").clear();
        page.getView().findViewById(R.id.img_share).performClick();
        TestShop.waitFor(() -> "no share content 10/10".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void olderMinePageOpensAllOrders() {
        TestShop.signIn();
        Fragment mine = show(new MineFragment());
        mine.getView().findViewById(R.id.rl_allorder).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
