/*
 * Follows a review of a stored order made for the signed-in user. It opens the items-to-review
 * list and then the add-review screen, where a star score, text and one photo picked through
 * SelectPicActivity are entered. It then checks the review as the server stores it and as the
 * product's review list and the user's own review list show it. The other two tests check that
 * blank text is stopped before sending and that an order with another status lists nothing to
 * review.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.ShopOrders;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.utils.SelectPicActivity;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Reviewing a completed order's items: the items to review, the review with a photo, the user's reviews. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Made by ShopOrders for the signed-in user; its id opens the review list, and one test
     * changes its orderStatus in place.
     */
    private JsonObject order;

    @Before
    public void setUp() {
        TestShop.start();
        order = ShopOrders.make(TestShop.signIn(), 4, 1);
    }

    /**
     * A count of 0 waits for rl_bg to become visible. Any other count waits until the adapter
     * holds exactly that many rows.
     */
    private ListView itemsToReview(int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentProductActivity.class)
                .putExtra("orderId", order.get("id").getAsInt());
        CommentProductActivity activity = Robolectric.buildActivity(CommentProductActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_order_list);
        if (count == 0) {
            TestShop.waitFor(() -> activity.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        } else {
            TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        }
        return list;
    }

    private CommentAddActivity reviewFirstItem() {
        ListView list = itemsToReview(2);
        // getView with a null convertView builds a fresh row, so its button can be clicked without
        // laying out the list. The click starts CommentAddActivity for a result from the list's
        // activity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_add_comment).performClick();
        Intent add = shadowOf((Activity) list.getContext()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CommentAddActivity.class, add).setup().get();
    }

    @Test
    public void aReviewWithAPhotoReachesTheServer() throws Exception {
        CommentAddActivity add = reviewFirstItem();
        add.findViewById(R.id.iv_star4).performClick();
        ((EditText) add.findViewById(R.id.et_comment)).setText("Sweet and crisp");
        add.findViewById(R.id.iv_commentImg1).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
        // The picked photo is a four-byte temp file; later these bytes are compared with what the
        // server serves back.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
        picker.findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album result carries the file's Uri. The picker must then finish, and its result
        // intent is passed back to CommentAddActivity as the answer to its request.
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Once one photo is added, the next image slot, iv_commentImg2, becomes visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_commentImg2).getVisibility());
        // tv_head_right sends the review, and the screen finishes with RESULT_OK after the send.
        add.findViewById(R.id.tv_head_right).performClick();
        TestShop.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<JsonObject> comments = TestShop.server.store.where("comments", "pid", 1);
        assertEquals(1, comments.size());
        JsonObject review = comments.get(0);
        assertEquals("Sweet and crisp", review.get("comment").getAsString());
        // Tapping the fourth star gives a productScore of "4", stored as text.
        assertEquals("4", review.get("productScore").getAsString());
        assertEquals(1, review.getAsJsonArray("commentImgs").size());
        // Fetching the stored image URL with the app's HTTP client checks that the uploaded bytes
        // come back unchanged.
        Request get = new Request.Builder().url(review.getAsJsonArray("commentImgs").get(0).getAsString()).build();
        try (Response response = BaseApplication.getHttpClient().newCall(get).execute()) {
            assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, response.body().bytes()));
        }
        // With the first item reviewed, the order now lists one item to review instead of two.
        itemsToReview(1);

        // pid is passed as the String "1" here, while the store was queried with the number 1.
        Intent product = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1");
        ListView shown = Robolectric.buildActivity(CommentActivity.class, product).setup().get().findViewById(R.id.lv_comment_list);
        TestShop.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
        assertEquals("Sweet and crisp", text(shown.getAdapter().getView(0, null, shown), R.id.tv_comment));

        ListView mine = Robolectric.buildActivity(UserCommentActivity.class).setup().get().findViewById(R.id.lv_m_c_list);
        TestShop.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("Sweet and crisp", text(row, R.id.tv_comment));
        assertEquals("Red apple", text(row, R.id.tv_product_name));
        // Only the first image view shows, matching the single uploaded photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_img2).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aBlankReviewIsNotSent() {
        CommentAddActivity add = reviewFirstItem();
        ((EditText) add.findViewById(R.id.et_comment)).setText("   ");
        // Whitespace-only text counts as blank. The toast is checked right after the click without
        // waiting, and nothing is stored for pid 1.
        add.findViewById(R.id.tv_head_right).performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(TestShop.server.store.where("comments", "pid", 1).isEmpty());
    }

    @Test
    public void anOrderNotCompletedHasNothingToReview() {
        // Status 3 is set on the stored order before the list opens, so the list shows its empty
        // background instead of items.
        order.addProperty("orderStatus", 3);
        itemsToReview(0);
    }
}
