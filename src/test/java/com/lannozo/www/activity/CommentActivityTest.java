/*
 * Robolectric tests of the product comment screen against twelve seeded comments on product 1.
 * Eleven of them score "5" with text "tasty i"; the twelfth scores "1", reads "bruised" and
 * carries two pictures. The tests check the per-tab counts, the good rating, paging by pull-up
 * (including a failed page), recycled rows, the low-score tab, the picture viewer and which tab
 * opens from the status extra. settle waits until no HTTP call is left and the main looper is
 * idle, and pullUp drags a finger upward across the refresh view.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Before
    public void setUp() {
        TestShop.start();
        for (int i = 1; i <= 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("pid", 1);
            c.addProperty("userName", "user" + i);
            // Only comment 12 is a low score, so the low tab and the picture tab each count one.
            c.addProperty("comment", i == 12 ? "bruised" : "tasty " + i);
            c.addProperty("productScore", i == 12 ? "1" : "5");
            JsonArray imgs = new JsonArray();
            if (i == 12) {
                imgs.add("https://shop.example/img/c1.png");
                imgs.add("https://shop.example/img/c2.png");
            }
            c.add("commentImgs", imgs);
            // Rows go straight into the server's comments table before any screen asks for them.
            TestShop.server.table("comments").add(c);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What Glide was last asked to load into the view (Glide 3 keeps its request in the view's tag). */
    static Object glideModel(View view) throws ReflectiveOperationException {
        // Throws NullPointerException when no request is on the tag, or NoSuchFieldException when
        // the request has no model field.
        Object request = view.getTag();
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Handles every answer until the app's client has nothing left to send. */
    static void settle() {
        okhttp3.Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
        // All three conditions must hold together; otherwise waitFor keeps idling and fails after
        // about 10 s.
        TestShop.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // Press at y 900, move to y 100, release: an 800-pixel upward drag within 20 ms, which
        // asks the refresh view for the next page.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void showsCommentsByTabPagedWithPicturesLarge() throws Exception {
        // The screen takes pid as a String extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_comment_list);
        // The first page holds 10 of the 12 comments.
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("12", text(activity.getWindow().getDecorView(), R.id.tv_all_num));
        assertEquals("11", text(activity.getWindow().getDecorView(), R.id.tv_good_num));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_low_num));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_pic_num));
        // 11 good of 12 is 91.7%, and the screen shows 91%, so the figure is cut down, not
        // rounded.
        assertEquals("91%", text(activity.getWindow().getDecorView(), R.id.tv_product_level));

        list.setSelection(9);
        // Scrolls to the last loaded row so that a pull-up counts as reaching the end.
        TestShop.waitFor(() -> !list.canScrollVertically(1));
        // A page that fails to load is asked for again on the next pull.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        pullUp(activity.findViewById(R.id.comment_refresh_view));
        // The failure must be fully handled before the real URL comes back, or the retry could
        // race it.
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        pullUp(activity.findViewById(R.id.comment_refresh_view));
        // The retried pull loads the remaining 2 rows, for 12 in all.
        TestShop.waitFor(() -> list.getAdapter().getCount() == 12);
        // The appended rows follow where the user was; the list does not jump back to the top.
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Passes row 1's view as the recycled view for row 0, to check that the pictures and stars
        // are reset for the new comment.
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("bruised", text(recycled, R.id.tv_comment));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ll_pic1).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_comment_img2).getVisibility());
        assertEquals(R.mipmap.star_on, glideModel(recycled.findViewById(R.id.iv_star1)));
        // A score of 1 lights the first star only.
        assertEquals(R.mipmap.bstar_off, glideModel(recycled.findViewById(R.id.iv_star2)));

        activity.findViewById(R.id.tv_low).performClick();
        // The low tab lists only the one score-1 comment.
        TestShop.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bruised", text(row, R.id.tv_comment));

        row.findViewById(R.id.tv_comment_img2).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Tapping the second picture opens the viewer on index 1 of the comment's 2 pictures.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void opensOnTheTabOfItsStatus() {
        int base = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.base);
        Intent low = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1").putExtra("status", 1);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, low).setup().get();
        ListView list = activity.findViewById(R.id.lv_comment_list);
        TestShop.waitFor(() -> list.getAdapter() != null);
        assertEquals("bruised", text(list.getAdapter().getView(0, null, list), R.id.tv_comment));
        // status 1 opens the low tab, whose label takes the base colour.
        assertEquals(base, ((TextView) activity.findViewById(R.id.tv_low)).getCurrentTextColor());

        Intent good = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1").putExtra("status", 3);
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, good).setup().get();
        ListView goodList = again.findViewById(R.id.lv_comment_list);
        TestShop.waitFor(() -> goodList.getAdapter() != null);
        // status 3 opens the good tab; "tasty 11" comes first because comments are listed newest
        // first.
        assertEquals("tasty 11", text(goodList.getAdapter().getView(0, null, goodList), R.id.tv_comment));
        assertEquals(base, ((TextView) again.findViewById(R.id.tv_good)).getCurrentTextColor());
    }
}
