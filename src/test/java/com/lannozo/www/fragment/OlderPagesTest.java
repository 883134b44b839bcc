package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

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
    public void olderHomePagesOpenWithTheirViews() {
        for (Fragment page : new Fragment[]{new HomeFragment(), new HomesFragment(), new Homes2_0Fragment()}) {
            assertNotNull(show(page).getView());
        }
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
