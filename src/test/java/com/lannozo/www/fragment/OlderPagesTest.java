package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.OrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void olderMinePageOpensAllOrders() {
        TestShop.signIn();
        Fragment mine = show(new MineFragment());
        mine.getView().findViewById(R.id.rl_allorder).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
