/*
 * Tests the shopping cart against rows placed in the test server's store. setUp signs in, adds
 * event 99 running from 2000 to 2999, and adds two cart lines before opening the cart. The apple
 * line (product 1, sku 1, one piece, no event) sits at row position 0, and the orange line
 * (product 3, no sku, event 99, two pieces) at position 2. The tests tick rows and change
 * quantities by button, by typing with the soft keyboard shown and hidden, and directly through
 * the presenter. They read totals from the screen and quantities from the apple and orange
 * objects. Prices follow from the totals: an orange costs 19 and the apple 12.5.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartNewActivityTest {

    String uid;
    JsonObject apple, orange;
    ShoppingCartNewActivity cart;
    RecyclerView rv;

    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
        // The event's window is wide enough to be running whenever the tests run, so the orange
        // falls under event 99's rules.
        JsonObject week = new JsonObject();
        week.addProperty("id", 99);
        week.addProperty("startTime", "2000-01-01 00:00:00");
        week.addProperty("endTime", "2999-12-31 23:59:59");
        TestShop.server.store.insert("activities", week);
        apple = line(1, 1, 0, 1);
        orange = line(3, null, 99, 2);
        cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        rv = cart.findViewById(R.id.rv_cart_list);
        // Two cart lines give four adapter items; also waiting for four laid-out children lets row
        // find a view holder at any position.
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4 && rv.getChildCount() == 4);
    }

    /**
     * Inserts a cart line for the signed-in user and returns what the store's insert gives back; a
     * null sku is written as an explicit JSON null rather than left out.
     */
    JsonObject line(int productId, Integer skuLinkId, int activityId, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", Integer.parseInt(uid));
        row.addProperty("productId", productId);
        row.add("skuLinkId", skuLinkId == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(skuLinkId));
        row.addProperty("activityId", activityId);
        row.addProperty("number", number);
        return TestShop.server.store.insert("carts", row);
    }

    /**
     * Idles the main looper first so pending updates are laid out; for a position that is not laid
     * out, the holder lookup gives null and this throws.
     */
    View row(int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    String total() {
        return ((TextView) cart.findViewById(R.id.tv_holeprice)).getText().toString();
    }

    @Test
    public void selectsChangesQuantityAndChecksOutTheChosenItems() {
        assertEquals("Red 1 kg", ((TextView) row(0).findViewById(R.id.tv_skuvalue)).getText().toString());
        // With both lines ticked the total is 12.5 + 2 × 19 = 50.5; one more orange gives 12.5 + 3
        // × 19 = 69.5.
        assertEquals("¥ 50.5", total());

        row(2).findViewById(R.id.im_add).performClick();
        TestShop.waitFor(() -> "¥ 69.5".equals(total()));
        assertEquals(3, orange.get("number").getAsInt());

        // Unticking the apple leaves 3 × 19 = 57; select-all then ticks both again, and a second
        // tap clears every tick.
        row(0).findViewById(R.id.checkboxmid).performClick();
        assertEquals("¥ 57", total());
        cart.findViewById(R.id.cb_allcheck).performClick();
        assertEquals("¥ 69.5", total());
        cart.findViewById(R.id.cb_allcheck).performClick();
        assertEquals("¥ 0", total());
        cart.findViewById(R.id.btn_submit1).performClick();
        assertEquals("您尚未勾选任何商品！", ShadowToast.getTextOfLatestToast());
        row(2).findViewById(R.id.checkboxmid).performClick();
        assertEquals("¥ 57", total());

        // Only the orange is ticked, so the checkout gets just its cart id and buy method 1.
        cart.findViewById(R.id.btn_submit1).performClick();
        TestShop.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderSubmissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orange.get("id").getAsString(), next.getStringExtra("cids"));
        assertEquals(1, next.getIntExtra("buymethod", 0));
    }

    @Test
    public void deletesAnItemInEditMode() {
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.tv_delete).getVisibility());
        cart.findViewById(R.id.tv_edit).performClick();
        TestShop.waitFor(() -> row(0).findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);
        // Deleting the apple leaves three items and 2 × 19 = 38, and the orange moves up to
        // position 1.
        row(0).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertNull(TestShop.server.store.byId("carts", apple.get("id").getAsInt()));
        assertEquals("¥ 38", total());

        TestShop.waitFor(() -> row(1).findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);
        row(1).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> TestShop.server.store.where("carts", "uid", uid).isEmpty());
        // With no lines left, the empty-cart background shows and the bottom bar is gone.
        TestShop.waitFor(() -> cart.findViewById(R.id.rl_bg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void appliesTheGroupDiscountAndTheFlashSaleCap() {
        JsonObject week = TestShop.server.store.byId("activities", 99);
        // The totals fit om as the threshold and m as the amount off, with product 3's type 1
        // bringing a cap of 3 pieces. Three oranges make 3 × 19 = 57, which passes 30 but not 60,
        // so the total is 57 − 5 + 12.5 = 64.5.
        week.addProperty("discountType", 1);
        week.add("discountText", com.google.gson.JsonParser.parseString("[{\"om\":\"30\",\"m\":\"5\"},{\"om\":\"60\",\"m\":\"12\"}]"));
        TestShop.server.store.byId("products", 3).addProperty("type", 1);
        orange.addProperty("number", 3);
        cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        rv = cart.findViewById(R.id.rv_cart_list);
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 4);
        assertEquals("¥ 64.5", total());

        // A fourth orange is refused with the cap message, and the quantity stays at 3.
        row(2).findViewById(R.id.im_add).performClick();
        assertEquals("活动秒杀限购3件，不能贪哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, orange.get("number").getAsInt());

        // Typing 2 gives 38 − 5 + 12.5 = 45.5; typing 5, over the cap, is not applied.
        typed("2", 2);
        TestShop.waitFor(() -> orange.get("number").getAsInt() == 2 && total().equals("¥ 45.5"));
        typed("5", 2);
        assertEquals(2, orange.get("number").getAsInt());
    }

    @Test
    public void closingTheKeyboardWithoutTypingKeepsTheQuantities() {
        // The apple starts at 4, so any change that editing the orange makes to it shows in the
        // assertions below.
        apple.addProperty("number", 4);
        cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        rv = cart.findViewById(R.id.rv_cart_list);
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 4);
        // Opening and closing the keyboard on the orange's field without typing must change
        // nothing before the typed 3 is sent.
        row(2).findViewById(R.id.et_num).performClick();
        keyboard(300);
        keyboard(0);
        typed("3", 2);
        TestShop.waitFor(() -> orange.get("number").getAsInt() == 3);
        assertEquals(4, apple.get("number").getAsInt());
        assertEquals("4", ((TextView) row(0).findViewById(R.id.et_num)).getText().toString());

        // The quantity typed before is not sent again by a later show and hide without typing.
        MyCollectActivityTest.settle();
        row(2).findViewById(R.id.im_add).performClick();
        TestShop.waitFor(() -> orange.get("number").getAsInt() == 4);
        MyCollectActivityTest.settle();
        row(0).findViewById(R.id.et_num).performClick();
        keyboard(300);
        keyboard(0);
        MyCollectActivityTest.settle();
        assertEquals(4, orange.get("number").getAsInt());
        assertEquals("4", ((TextView) row(2).findViewById(R.id.et_num)).getText().toString());
    }

    @Test
    public void aNegativeQuantityTakesOneOff() {
        row(2).findViewById(R.id.im_add).performClick();
        TestShop.waitFor(() -> orange.get("number").getAsInt() == 3);
        MyCollectActivityTest.settle();
        // Calls the presenter's quantity edit for position 2 with −1, which takes one piece off,
        // from 3 to 2.
        cart.shoppingCartPresenter.edNum(2, -1, cart.shoppingCartPresenter.list);
        TestShop.waitFor(() -> orange.get("number").getAsInt() == 2);
        MyCollectActivityTest.settle();
        assertEquals("2", ((TextView) row(2).findViewById(R.id.et_num)).getText().toString());
    }

    /** The user types number into the quantity field of the row at position, then closes the keyboard. */
    void typed(String number, int position) {
        EditText field = row(position).findViewById(R.id.et_num);
        field.performClick();
        keyboard(300);
        field.setText(number);
        keyboard(0);
    }

    /** Shows (height > 0) or hides the soft keyboard: the window's visible part shrinks or grows back. */
    void keyboard(int height) {
        // 470 serves as the display height with no keyboard, so keyboard(300) leaves 170;
        // dispatching a global layout lets the screen's layout listeners see the change.
        shadowOf(cart.getWindowManager().getDefaultDisplay()).setHeight(470 - height);
        cart.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
