package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
        for (int i = 1; i <= 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("pid", 1);
            c.addProperty("userName", "user" + i);
            c.addProperty("comment", i == 12 ? "bruised" : "tasty " + i);
            c.addProperty("productScore", i == 12 ? "1" : "5");
            JsonArray imgs = new JsonArray();
            if (i == 12) {
                imgs.add("https://shop.example/img/c1.png");
                imgs.add("https://shop.example/img/c2.png");
            }
            c.add("commentImgs", imgs);
            TestShop.server.table("comments").add(c);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void showsCommentsByTabPagedWithPicturesLarge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_comment_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("12", text(activity.getWindow().getDecorView(), R.id.tv_all_num));
        assertEquals("11", text(activity.getWindow().getDecorView(), R.id.tv_good_num));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_low_num));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_pic_num));
        assertEquals("91%", text(activity.getWindow().getDecorView(), R.id.tv_product_level));

        list.setSelection(9);
        TestShop.waitFor(() -> !list.canScrollVertically(1));
        pullUp(activity.findViewById(R.id.comment_refresh_view));
        TestShop.waitFor(() -> list.getAdapter().getCount() == 12);
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("bruised", text(recycled, R.id.tv_comment));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ll_pic1).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_comment_img2).getVisibility());

        activity.findViewById(R.id.tv_low).performClick();
        TestShop.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bruised", text(row, R.id.tv_comment));

        row.findViewById(R.id.tv_comment_img2).performClick();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
    }
}
