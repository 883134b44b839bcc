/*
 * Drives the product detail screen, GoodsDetailActivity, under Robolectric against the TestShop
 * server. Each test signs in, opens the screen for a product id and waits for the detail to
 * arrive. It then taps views and checks what the screen shows, which activity it starts and what
 * the server's store now holds for the signed-in uid. Answers come back on OkHttp threads, so
 * checks that follow a tap poll through TestShop.waitFor or settle rather than asserting at once.
 * Some tests point BaseApplication.serverUrl at a failing address for one step and then set it
 * back to TestShop.server.getUrl().
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.WeChatStandIn;
import com.lannozo.www.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.lannozo.www.widget.FlowLayout;
import com.meiqia.meiqiasdk.util.MQChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    /**
     * Id returned by TestShop.signIn in setUp. mine filters store rows by it, and the buy-now and
     * chat tests expect it as an Intent extra.
     */
    String uid;

    /**
     * TestShop.start runs before signIn so that the user is created on the running shop; the
     * returned id is kept for later checks.
     */
    @Before
    public void setUp() {
        TestShop.start();
        uid = TestShop.signIn();
    }

    /**
     * setup() runs the whole lifecycle up to resume. The wait then lasts until productDetailModels
     * is set, meaning the detail answer has been handled, because later taps rely on that data
     * being present.
     */
    static GoodsDetailActivity open(int id) {
        GoodsDetailActivity activity = build(id).setup().get();
        TestShop.waitFor(() -> activity.productDetailModels != null);
        return activity;
    }

    /**
     * Only builds the controller, with the product id as the "id" extra, and leaves lifecycle
     * calls to the caller. openAndLeave and the failure tests need this so they can stop after
     * create or destroy early.
     */
    static ActivityController<GoodsDetailActivity> build(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent);
    }

    /** Handles every answer until the app's client has nothing left to send. */
    static void settle() {
        // Checks running calls, queued calls and main-looper idleness together. A callback posted
        // to the main thread that starts another request is therefore still waited for.
        okhttp3.Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
        TestShop.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under root has it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last PopupWindow the application shadow recorded, or null if none has been
     * shown. Callers read its content view right after the tap that opens it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns rows of the server store's table whose uid field equals this user's id, so rows
     * belonging to other users never count.
     */
    List<JsonObject> mine(String table) {
        return TestShop.server.store.where(table, "uid", uid);
    }

    /** Opens the sku popup with the button given, picks "3 kg", one more piece, and confirms. */
    static void chooseThreeKgTwice(GoodsDetailActivity activity, int button) {
        // Waits for the presenter's sku list before tapping, so the popup opens with the list
        // already loaded.
        TestShop.waitFor(() -> activity.goodsPresenter.productSkuListModels != null);
        activity.findViewById(button).performClick();
        View pop = popup().getContentView();
        ((FlowLayout) pop.findViewById(R.id.flowlayout1)).getChildAt(1).performClick();
        // The price becoming ¥ 33.00 shows that the choice was applied; the quantity step is held
        // back until then.
        TestShop.waitFor(() -> text(pop, R.id.tv_price).equals("¥ 33.00"));
        // One tap on plus takes the quantity from 1 to 2. That is the number later checked as the
        // cart row's number and as the num extra.
        pop.findViewById(R.id.tv_addNum).performClick();
        pop.findViewById(R.id.btn_affirm).performClick();
    }

    @Test
    public void addsTheChosenSkuToTheCartWhichShowsIt() {
        GoodsDetailActivity activity = open(1);
        // Product 1 shows its name and a price of ¥ 12.50 before any sku is chosen; the name is
        // trimmed because the view may pad it.
        assertEquals("Red apple", text(activity.getWindow().getDecorView(), R.id.tv_product_name).trim());
        assertEquals("¥ 12.50", text(activity.getWindow().getDecorView(), R.id.tv_all_price));

        chooseThreeKgTwice(activity, R.id.btn_addCart);
        // The cart badge reaching 2 shows the add answer was handled. The store then holds exactly
        // one row, for sku link 2 with number 2.
        TestShop.waitFor(() -> "2".equals(text(activity.getWindow().getDecorView(), R.id.tv_cart_num)));
        assertEquals(1, mine("carts").size());
        assertEquals(2, mine("carts").get(0).get("skuLinkId").getAsInt());
        assertEquals(2, mine("carts").get(0).get("number").getAsInt());

        // Tapping the cart icon only records an Intent. It is replayed into a new
        // ShoppingCartNewActivity, since Robolectric does not start activities by itself.
        activity.findViewById(R.id.im_cart_num).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ShoppingCartNewActivity cart = Robolectric.buildActivity(ShoppingCartNewActivity.class, next).setup().get();
        RecyclerView rv = cart.findViewById(R.id.rv_cart_list);
        // The cart list is filled after its own server answer, so the test waits for both an
        // adapter and a laid-out row.
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        assertEquals("Red apple", text(row, R.id.tv_product_name));
        assertEquals("Red 3 kg", text(row, R.id.tv_skuvalue));
        assertEquals("2", text(row, R.id.et_num));
        // ¥ 66.0 is 2 pieces at the 33.00 shown for the 3 kg choice.
        assertEquals("¥ 66.0", text(row, R.id.tv_price));
    }

    @Test
    public void buysNowWithTheChosenSku() {
        GoodsDetailActivity activity = open(1);
        chooseThreeKgTwice(activity, R.id.btn_buy_now);
        // Buy now starts OrderSubmissionActivity with string extras pid 1, skuLinkId 2, num 2 and
        // the uid, and writes nothing to the cart.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSubmissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pid"));
        assertEquals("2", next.getStringExtra("skuLinkId"));
        assertEquals("2", next.getStringExtra("num"));
        assertEquals(uid, next.getStringExtra("uid"));
        assertTrue(mine("carts").isEmpty());

        // An emptied quantity field keeps the count of the +/- buttons.
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.tv_num)).setText("");
        // The same popup is still the latest one and can be confirmed again, which records a
        // second Intent.
        pop.findViewById(R.id.btn_affirm).performClick();
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("num"));
    }

    @Test
    public void favouritesAndUnfavourites() {
        GoodsDetailActivity activity = open(2);
        // The collect tap stores one favourite whose favSenId is the product id 2. Once the answer
        // is handled, the cancel icon becomes visible.
        activity.findViewById(R.id.iv_collcet).performClick();
        TestShop.waitFor(() -> activity.findViewById(R.id.iv_cancel_collcet).getVisibility() == View.VISIBLE);
        assertEquals(1, mine("favorites").size());
        assertEquals(2, mine("favorites").get(0).get("favSenId").getAsInt());

        // A second screen for the same product loads the favourite state from the server and shows
        // the cancel icon. Tapping it deletes the stored row and brings back the collect icon.
        GoodsDetailActivity again = open(2);
        TestShop.waitFor(() -> again.findViewById(R.id.iv_cancel_collcet).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_cancel_collcet).performClick();
        TestShop.waitFor(() -> again.findViewById(R.id.iv_collcet).getVisibility() == View.VISIBLE);
        assertTrue(mine("favorites").isEmpty());
    }

    @Test
    public void sendsANonPurchaserToTheApplication() {
        GoodsDetailActivity activity = open(4);
        // For product 4 the buy-now button carries the purchaser label asserted here, and
        // add-to-cart is hidden.
        assertEquals("成为采购员", text(activity.getWindow().getDecorView(), R.id.btn_buy_now));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_addCart).getVisibility());
        // With no application stored, the tap leads to ProcurementActvity. The start follows a
        // server answer, so it is polled with peek and only then taken.
        activity.findViewById(R.id.btn_buy_now).performClick();
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProcurementActvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once an application row with status 0 exists for this user, the same tap starts
        // CheckStatusActivity with what=procurement instead. userId is stored as a number, parsed
        // from the string uid.
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", Integer.parseInt(uid));
        apply.addProperty("status", 0);
        TestShop.server.store.insert("purchaserApplies", apply);
        activity.findViewById(R.id.btn_buy_now).performClick();
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("procurement", next.getStringExtra("what"));
    }

    @Test
    public void showsThePosterOfTheProduct() throws Exception {
        GoodsDetailActivity activity = open(3);
        activity.findViewById(R.id.iv_hb).performClick();
        // Waits until the poster popup is showing and its image view is inflated.
        TestShop.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.iv_poster) != null);
        // posterUrl is a private static field, so reflection reads it with a null receiver. It
        // must start with the server's productPoster.png address for pid 3.
        java.lang.reflect.Field url = GoodsDetailActivity.class.getDeclaredField("posterUrl");
        url.setAccessible(true);
        assertTrue(((String) url.get(null)).startsWith(TestShop.server.getUrl() + "/v5.0/productPoster.png?pid=3"));

        // The DCIM/Camera folder is made before saving. After the save toast it must hold exactly
        // one file, and that file must be non-empty.
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        popup().getContentView().findViewById(R.id.btn_save).performClick();
        TestShop.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, camera.list().length);
        assertTrue(camera.listFiles()[0].length() > 0);
    }

    @Test
    public void asksForSignInAndForAnAvailableSkuBeforeAdding() {
        // With login off, the start of DengLuActivity is read at once with no wait, so it happens
        // synchronously on the tap.
        com.lannozo.www.utils.UserInfoUtils.setLogin(false);
        GoodsDetailActivity out = open(1);
        out.findViewById(R.id.btn_addCart).performClick();
        assertEquals(DengLuActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        com.lannozo.www.utils.UserInfoUtils.setLogin(true);
        // Stock 0 is written to sku link 2 in the store before the screen opens, so the detail and
        // sku answers carry it.
        TestShop.server.store.byId("skuLinks", 2).addProperty("stock", 0);
        GoodsDetailActivity activity = open(1);
        TestShop.waitFor(() -> activity.goodsPresenter.productSkuListModels != null);
        activity.findViewById(R.id.btn_addCart).performClick();
        View pop = popup().getContentView();
        ((FlowLayout) pop.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        // After the first value of the first row is picked, only the first choice in the second
        // row stays clickable.
        assertTrue(((FlowLayout) pop.findViewById(R.id.flowlayout1)).getChildAt(0).isClickable());
        assertTrue(!((FlowLayout) pop.findViewById(R.id.flowlayout1)).getChildAt(1).isClickable());
        // Confirming without a usable choice shows the asserted toast and adds no cart row.
        pop.findViewById(R.id.btn_affirm).performClick();
        assertEquals("请选择您要的规格", ShadowToast.getTextOfLatestToast());
        assertTrue(mine("carts").isEmpty());
    }

    @Test
    public void previewsCommentsAndOpensThemAll() {
        // Two comments for product 3 go straight into the server's table. The second is a deep
        // copy given another user name and a reply, so changing it leaves the first unchanged.
        JsonObject c = new JsonObject();
        c.addProperty("pid", 3);
        c.addProperty("userName", "Ann");
        c.addProperty("comment", "juicy");
        c.addProperty("productScore", "4");
        c.add("commentImgs", new com.google.gson.JsonArray());
        TestShop.server.table("comments").add(c);
        JsonObject replied = c.deepCopy();
        replied.addProperty("userName", "Bob");
        replied.addProperty("replyContent", "thanks");
        TestShop.server.table("comments").add(replied);
        GoodsDetailActivity activity = open(3);
        TestShop.waitFor(() -> activity.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        // The comment section turns visible once comments arrive; its header counts 2.
        assertEquals("评价（2)", text(activity.getWindow().getDecorView(), R.id.tv_number));
        assertEquals("100%", text(activity.getWindow().getDecorView(), R.id.tv_scoreDegree));
        ListAdapter comments = ((android.widget.ListView) activity.findViewById(R.id.lv_comment)).getAdapter();
        // Row 1 is built from row 0's view. This checks that a recycled row hides the reply block
        // that row 0 had shown.
        View first = comments.getView(0, null, null);
        assertEquals("掌柜回复：thanks", text(first, R.id.tv_reply));
        View recycled = comments.getView(1, first, null);
        assertEquals("Ann", text(recycled, R.id.tv_userName));
        assertEquals(View.GONE, recycled.findViewById(R.id.al_reply).getVisibility());
        // All-comments starts CommentActivity with pid 3 as a string extra.
        activity.findViewById(R.id.btn_allcomment).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("pid"));
    }

    /** Opens the product's detail and leaves it (Back) before any answer is handled. */
    static ActivityController<GoodsDetailActivity> openAndLeave(int id) {
        // Only create runs, so finish and destroy happen before any answer is handled. The
        // controller returned is already destroyed.
        ActivityController<GoodsDetailActivity> screen = build(id).create();
        screen.get().finish();
        return screen.destroy();
    }

    @Test
    public void answersReachingALeftScreenAreDropped() throws Exception {
        // The pictures answer after the screen is gone.
        openAndLeave(1);
        // Each scenario is settled before the next begins, so late answers from one screen cannot
        // land during another.
        settle();

        // The pictures fail after the screen is gone (the detail came while it was open).
        ActivityController<GoodsDetailActivity> left = build(1).create();
        // Polls until no call is running, meaning the detail answer has come back. Then the URL is
        // switched so requests made after that point fail.
        okhttp3.Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        left.get().finish();
        left.destroy();
        settle();

        // The detail fails after the screen is gone.
        openAndLeave(1);
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();

        // The server refuses the detail (no such product) after the screen is gone.
        openAndLeave(99);
        settle();

        // A favourite is added, and then removed, after the screen is gone.
        ActivityController<GoodsDetailActivity> adding = build(2).setup();
        TestShop.waitFor(() -> adding.get().productDetailModels != null);
        // finish and the rest of the lifecycle follow the collect tap at once, so the add answer
        // reaches a destroyed screen. The store must still record the favourite.
        adding.get().findViewById(R.id.iv_collcet).performClick();
        adding.get().finish();
        adding.pause().stop().destroy();
        settle();
        assertEquals(1, mine("favorites").size());

        ActivityController<GoodsDetailActivity> removing = build(2).setup();
        TestShop.waitFor(() -> removing.get().findViewById(R.id.iv_cancel_collcet).getVisibility() == View.VISIBLE);
        // The same happens for removal. The cancel icon is waited for first, so the tap acts on a
        // loaded favourite state.
        removing.get().findViewById(R.id.iv_cancel_collcet).performClick();
        removing.get().finish();
        removing.pause().stop().destroy();
        settle();
        assertTrue(mine("favorites").isEmpty());
    }

    @Test
    public void opensCustomerChatAsTheUser() {
        GoodsDetailActivity activity = open(1);
        // The im_kf icon starts MQChatActivity with the signed-in uid as its customized id.
        activity.findViewById(R.id.im_kf).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra(MQChatActivity.EXTRA_CUSTOMIZED_ID));
    }

    @Test
    public void sharesTheProductCardToAWeChatChat() {
        // WeChatStandIn.install runs before either screen opens.
        WeChatStandIn.install();
        // Without the share card (its request failed) the WeChat icon sends nothing.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        // Opened while requests fail, the screen keeps share null. Tapping the WeChat icon then
        // starts no activity.
        GoodsDetailActivity offline = build(1).setup().get();
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        assertNull(offline.share);
        offline.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_wx).performClick();
        settle();
        assertNull(shadowOf(offline).getNextStartedActivity());

        // With the server reachable, share is filled, and the WeChat icon starts an Intent for
        // package com.tencent.mm. Its extras rebuild a SendMessageToWX.Req titled with the product
        // name and described with the price.
        GoodsDetailActivity activity = open(1);
        TestShop.waitFor(() -> activity.share != null);
        activity.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_wx).performClick();
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("Red apple", req.message.title);
        assertEquals("¥ 12.50", req.message.description);
    }

    @Test
    public void showsTheVideoBeforeThePicturesAndTheDescription() {
        // The video fields are set on product 1's stored row before the screen opens, so the
        // detail answer carries them.
        JsonObject p = TestShop.server.store.byId("products", 1);
        p.addProperty("videoUrl", TestShop.server.getUrl() + "/img/v1.mp4");
        p.addProperty("videoImg", "https://shop.example/img/v1.png");
        GoodsDetailActivity activity = open(1);
        // The banner's first child is its ViewPager. Three pages are expected, with the video
        // first.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.banner.getChildAt(0);
        TestShop.waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        ViewGroup first = (ViewGroup) pager.getChildAt(0);
        // Clicking the first page's cover leaves a VideoView as its second child.
        first.getChildAt(0).performClick();
        assertTrue(first.getChildAt(1) instanceof android.widget.VideoView);
        // The description then loads in the WebView from productDescription.html for id 1.
        TestShop.waitFor(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        assertEquals(TestShop.server.getUrl() + "/v5.0/productDescription.html?id=1", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
