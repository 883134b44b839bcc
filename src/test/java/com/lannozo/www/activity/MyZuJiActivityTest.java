/*
 * Checks the viewed-products list. After visits to products 3, then 1, then 3 again,
 * MyZuJiActivity must show two rows. The repeated product appears once and on top, which the test
 * checks both on the adapter item and on the rendered row's name view.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.bean.NewMyFootModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyZuJiActivityTest {

    @Test
    public void listsTheProductsViewedNewestFirst() {
        TestShop.start();
        TestShop.signIn();
        GoodsDetailActivityTest.open(3);
        GoodsDetailActivityTest.open(1);
        GoodsDetailActivityTest.open(3);

        MyZuJiActivity activity = Robolectric.buildActivity(MyZuJiActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.liulan_lv_foot_list);
        TestShop.waitFor(() -> list.getAdapter() != null);
        // Three visits give two rows, because the second visit to product 3 adds no row and moves
        // that product to the top instead.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Navel orange", ((NewMyFootModel) list.getAdapter().getItem(0)).name);
        assertEquals("Red apple", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_foot_name)).getText().toString());
    }
}
