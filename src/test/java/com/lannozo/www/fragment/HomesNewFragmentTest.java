/*
 * Tests the home tab of MainTabActivity against the test server. The tests cover each section's
 * content, where taps lead, the label and type tabs, recently viewed products and paging of the
 * bottom grid. They also cover failed, late or empty answers, reuse of rows without pictures, and
 * sharing to WeChat. Grid names come from the GridView adapters' items. List names and taps come
 * from rows that row creates and binds itself, so they work for positions that are not laid out.
 * To make requests fail or answer late, tests point BaseApplication.serverUrl at a closed port or
 * at a local server from answering, and settle waits for every call and for the main looper.
 */
package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.WeChatStandIn;
import com.lannozo.www.activity.CouponListActivity;
import com.lannozo.www.activity.GoodsDetailActivity;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.MainTabActivityTest;
import com.lannozo.www.activity.MyZuJiActivity;
import com.lannozo.www.activity.SearchHistoyActivity;
import com.lannozo.www.activity.ProductListActivity;
import com.lannozo.www.bean.ProductModel;
import com.lannozo.www.bean.UserFootByProductModel;
import com.lannozo.www.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HomesNewFragmentTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    /**
     * Builds the tab activity through setup and waits, through MainTabActivityTest's helper, until
     * the home is ready before any test reads it.
     */
    private MainTabActivity openHome() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MainTabActivityTest.waitForHome(activity);
        return activity;
    }

    /** The names a grid or list shows, in order. */
    private static List<String> names(Object adapter) {
        List<String> names = new ArrayList<>();
        // An adapter that is null or not an Adapter gives an empty list, and that is how the empty
        // recently-viewed grid reads. Each item must be a ProductModel or a
        // UserFootByProductModel, or the cast throws.
        if (adapter instanceof Adapter) {
            for (int i = 0; i < ((Adapter) adapter).getCount(); i++) {
                Object item = ((Adapter) adapter).getItem(i);
                names.add(item instanceof ProductModel ? ((ProductModel) item).name : ((UserFootByProductModel) item).name);
            }
        }
        return names;
    }

    private static List<String> grid(MainTabActivity activity, int id) {
        return names(((GridView) activity.findViewById(id)).getAdapter());
    }

    private static RecyclerView list(MainTabActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    @Test
    public void showsEachSectionFromTheServer() {
        MainTabActivity activity = openHome();
        // the banners, turning every 5 s
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_homesfragment)).getChildAt(0);
        // The banner's pager is the first child of its container; with two banners, 6 s of idle
        // time gives one turn, to the second.
        assertEquals(2, banner.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, banner.getCurrentItem());
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_product_area)).getAdapter().getCount());
        assertEquals(Arrays.asList("Picked for you", "Seasonal"), shown(activity, R.id.rv_labelItem));
        // the first label's products, the new users' products, the first type's sub-types
        TestShop.waitFor(() -> list(activity, R.id.rv_labelProductItem).getAdapter() != null);
        assertEquals(Arrays.asList("Red apple", "Green apple"), shown(activity, R.id.rv_labelProductItem));
        assertEquals(Arrays.asList("Red apple", "Navel orange"), grid(activity, R.id.gv_new_product));
        assertEquals(Arrays.asList("Fruit", "Drinks"), shown(activity, R.id.rv_typeItem));
        // The first type's two sub-types fill the sub-type grid.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_product_type2)).getAdapter().getCount());
        // procurement-zone lists: origin, hot sellers by sales, good and cheap by price, market
        assertEquals(Arrays.asList("Green tea", "Black tea"), grid(activity, R.id.gv_origin));
        assertEquals(Arrays.asList("Green tea", "Black tea"), grid(activity, R.id.gv_hot_buy));
        assertEquals(Arrays.asList("Black tea", "Green tea"), grid(activity, R.id.gv_hot_discount));
        assertEquals(Arrays.asList("Green tea"), grid(activity, R.id.gv_hot_market));
        // No product has been viewed in this test, so the grid reads as empty.
        assertEquals(new ArrayList<String>(), grid(activity, R.id.gv_viewed));
        // the bottom label "Everyday" and its products
        assertEquals(Arrays.asList("Everyday"), shown(activity, R.id.rv_plabelItem));
        assertEquals(Arrays.asList("Red apple", "Green tea", "Black tea"), shown(activity, R.id.rcy_product_list));
    }

    /** Taps item position of a grid as a user would. */
    private static void tapGrid(MainTabActivity activity, int id, int position) {
        GridView grid = (GridView) activity.findViewById(id);
        // Builds a fresh item view and clicks it, so the click must be wired in getView; the
        // grid's item listener is not involved.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** The row a list shows at position (bound as the list binds it). */
    @SuppressWarnings("unchecked")
    private static View row(MainTabActivity activity, int id, int position) {
        RecyclerView list = list(activity, id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A holder is created and bound outside the RecyclerView for the position's view type, so
        // the bound row does not depend on what is laid out or scrolled.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The names a list shows. */
    private static List<String> shown(MainTabActivity activity, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity, id).getAdapter().getItemCount(); i++) {
            View name = row(activity, id, i).findViewById(R.id.tv_name);
            // A row shows its name in tv_name or, in lists without that view, in tv_productItem; a
            // second row is bound for the fallback lookup.
            names.add(((TextView) (name != null ? name : row(activity, id, i).findViewById(R.id.tv_productItem))).getText().toString().trim());
        }
        return names;
    }

    /** Taps item position of a list as a user would. */
    private static void tapList(MainTabActivity activity, int id, int position) {
        View row = row(activity, id, position);
        // Rows that have a tv_productItem take the tap on that text; other rows take it on the
        // whole row.
        View target = row.findViewById(R.id.tv_productItem);
        (target != null ? target : row).performClick();
    }

    private static Intent next(MainTabActivity activity) {
        // Each call takes the next started intent off the shadow's queue, so each call after a tap
        // reads that tap's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void itsButtonsAndProductsOpenWhereTheyLead() {
        MainTabActivity activity = openHome();
        // The hot seller at position 0 is product 4 and opens without an event id; the new users'
        // item at position 1 is product 3 and opens with event 1.
        tapGrid(activity, R.id.gv_hot_buy, 0);
        Intent detail = next(activity);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", 0));
        assertFalse(detail.hasExtra("activityId"));
        tapGrid(activity, R.id.gv_new_product, 1);
        detail = next(activity);
        assertEquals(3, detail.getIntExtra("id", 0));
        assertEquals(1, detail.getIntExtra("activityId", 0));
        tapList(activity, R.id.rcy_product_list, 1);
        assertEquals(4, next(activity).getIntExtra("id", 0));

        activity.findViewById(R.id.ll_search).performClick();
        Intent search = next(activity);
        assertEquals(SearchHistoyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("nopurchase", search.getStringExtra("type"));
        activity.findViewById(R.id.iv_coupons).performClick();
        assertEquals(CouponListActivity.class.getName(), next(activity).getComponent().getClassName());

        // The second product area opens the product list with area type 2 and mall type "3".
        tapGrid(activity, R.id.gv_product_area, 1);
        Intent area = next(activity);
        assertEquals(ProductListActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(2, area.getIntExtra("productAreaType", 0));
        assertEquals("3", area.getStringExtra("mallType"));

        activity.findViewById(R.id.iv_category).performClick();
        // The category button switches to the type tab inside the same activity; it does not start
        // another screen.
        assertEquals(TypeFragment.class, MainTabActivityTest.shownTab(activity));
    }

    @Test
    public void tabsShowTheirOwnProducts() {
        MainTabActivity activity = openHome();
        // the second picked label shows its products in place of the first one's
        tapList(activity, R.id.rv_labelItem, 1);
        // The label's products arrive after a request, so the test waits for Black tea, which the
        // first label's list does not have.
        TestShop.waitFor(() -> shown(activity, R.id.rv_labelProductItem).contains("Black tea"));
        assertEquals(Arrays.asList("Navel orange", "Black tea"), shown(activity, R.id.rv_labelProductItem));
        // the second type shows its sub-types; a sub-type opens its products
        tapList(activity, R.id.rv_typeItem, 1);
        GridView subTypes = (GridView) activity.findViewById(R.id.gv_product_type2);
        // The second type has one sub-type, which opens the product list with area type 21 and
        // mall type "2", listing Black tea before Green tea.
        assertEquals(1, subTypes.getAdapter().getCount());
        tapGrid(activity, R.id.gv_product_type2, 0);
        Intent list = next(activity);
        assertEquals(21, list.getIntExtra("productAreaType", 0));
        assertEquals("2", list.getStringExtra("mallType"));
        assertEquals(Arrays.asList("Black tea", "Green tea"), productList(list));
        // "more" lists all origin products (newest first)
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals(Arrays.asList("Black tea", "Green tea"), productList(next(activity)));
    }

    /** The products that the product list opened with this intent shows. */
    private static List<String> productList(Intent intent) {
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.prgl_product_list);
        // The helper waits only for a first item, so the returned list is whatever the first
        // answer held.
        TestShop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return names(grid.getAdapter());
    }

    /** The user opens a product's detail (the server keeps the view as a footprint). */
    private static void view(String uid, int productId) throws Exception {
        // A synchronous GET on the app's own client to the product detail endpoint with id and
        // uid; the try block closes the response after its body is read.
        Request request = new Request.Builder().url(TestShop.server.getUrl() + "/v5.0/productDetail.do?id=" + productId + "&uid=" + uid).build();
        try (Response response = BaseApplication.getHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"success\":true"));
        }
    }

    @Test
    public void recentlyViewedShowsTheUsersLatestTwoAndOpensTheFootprints() throws Exception {
        String uid = TestShop.signIn();
        // Views products 1, 4 and 2 in that order. The grid keeps the latest two, newest first: 2
        // (Green apple), then 4 (Green tea), so Red apple drops out.
        view(uid, 1);
        view(uid, 4);
        view(uid, 2);
        MainTabActivity activity = openHome();
        assertEquals(Arrays.asList("Green apple", "Green tea"), grid(activity, R.id.gv_viewed));
        // Tapping a viewed product opens the footprint list rather than the product's detail.
        tapGrid(activity, R.id.gv_viewed, 1);
        assertEquals(MyZuJiActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Scrolls the home page to its end and lifts the finger there. */
    private static void swipeToEnd(MainTabActivity activity) {
        NestedScrollView page = (NestedScrollView) activity.findViewById(R.id.svMain);
        // Scrolls as far as the content allows, then drags upward from y 500 to 100 over 20 ms, so
        // the page sees a finished swipe at its end.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Eleven more copies of the first product (ids 100 to 110, "Apple 0" to "Apple 10"): two pages of the bottom grid. */
    private static void addElevenApples() {
        List<JsonObject> products = TestShop.server.table("products");
        for (int i = 0; i < 11; i++) {
            // deepCopy keeps each copy a separate object, so changing its id and name leaves the
            // first product untouched.
            JsonObject p = products.get(0).deepCopy();
            p.addProperty("id", 100 + i);
            p.addProperty("name", "Apple " + i);
            products.add(p);
        }
    }

    /** A second bottom label, id 9, that no product carries yet. */
    private static void addTeaTimeLabel() {
        JsonObject label = new JsonObject();
        label.addProperty("id", 9);
        label.addProperty("name", "Tea time");
        label.addProperty("mallType", "2");
        label.addProperty("type", 2);
        TestShop.server.table("labels").add(label);
    }

    @Test
    public void theBottomGridPagesOnAndAnotherLabelStartsAgain() {
        addElevenApples();
        addTeaTimeLabel();
        // The fifth product in the table, Black tea as the last assertion shows, joins label 9.
        TestShop.server.table("products").get(4).getAsJsonArray("labelIds").add(9);

        MainTabActivity activity = openHome();
        RecyclerView grid = list(activity, R.id.rcy_product_list);
        // The copies keep the first product's labels, so Everyday has 3 + 11 = 14 products: a
        // first page of 10, then the swipe appends the last 4.
        assertEquals(10, grid.getAdapter().getItemCount());
        swipeToEnd(activity);
        TestShop.waitFor(() -> grid.getAdapter().getItemCount() == 14);
        tapList(activity, R.id.rv_plabelItem, 1);
        // Another label restarts the grid from its own first page, so its one product replaces the
        // fourteen.
        TestShop.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Black tea"), shown(activity, R.id.rcy_product_list));
    }

    /** Idles until no request is left waiting, running or unanswered on the main thread. */
    static void settle() {
        // Polls until okhttp has no queued or running calls and the main looper has nothing left,
        // so the screen is not read between a finished call and its posted callback.
        Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
        TestShop.waitFor(() -> calls.queuedCallsCount() == 0 && calls.runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * A successful answer whose result is null.
     */
    static final String NULL_RESULT = "{\"success\":true,\"result\":null}";

    /** A server that answers every request with this body once the gate opens. */
    static HttpServer answering(String answer, CountDownLatch gate) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            try {
                // Each request waits on the latch before its fixed 200 answer is written with the
                // body's exact length; a latch of 0 answers at once.
                gate.await();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException | IOException e) {
                // the app cancelled the request
            }
            // The exchange is closed also when the wait or the write failed.
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void leavingTheHomeBeforeItsSectionsArriveCrashesNothing() throws Exception {
        // The latch holds every answer back until the activity has been destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer late = answering(NULL_RESULT, gate);
        try {
            BaseApplication.serverUrl = "http://127.0.0.1:" + late.getAddress().getPort();
            // The screen goes all the way to destroy before any section arrives. Releasing the
            // gate then delivers every answer to a gone screen, and the test passes if settling
            // throws nothing.
            Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop().destroy();
            gate.countDown();
            settle();
        } finally {
            // Stops the local server at once, also when the body throws.
            late.stop(0);
        }
    }

    @Test
    public void aFailedNextPageIsLoadedByTheNextSwipe() {
        addElevenApples();
        MainTabActivity activity = openHome();
        RecyclerView grid = list(activity, R.id.rcy_product_list);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Port 1 refuses the connection, so the second page fails; settling lets the failure be
        // handled before the address goes back to the test server.
        BaseApplication.serverUrl = "http://127.0.0.1:1";
        swipeToEnd(activity);
        settle();
        BaseApplication.serverUrl = TestShop.server.getUrl();
        swipeToEnd(activity);
        // Fourteen items show that the next swipe asked for the failed page again.
        TestShop.waitFor(() -> grid.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aBottomLabelWithNoProductsEmptiesTheGrid() throws Exception {
        addTeaTimeLabel();
        MainTabActivity activity = openHome();
        RecyclerView grid = list(activity, R.id.rcy_product_list);
        // Child count is used, so the grid must actually lay out its three rows, not only hold
        // them in its adapter.
        TestShop.waitFor(() -> grid.getChildCount() == 3);
        // a label without products
        tapList(activity, R.id.rv_plabelItem, 1);
        TestShop.waitFor(() -> grid.getChildCount() == 0);
        tapList(activity, R.id.rv_plabelItem, 0);
        TestShop.waitFor(() -> grid.getChildCount() == 3);
        // an answer without a result
        HttpServer nulls = answering(NULL_RESULT, new CountDownLatch(0));
        try {
            BaseApplication.serverUrl = "http://127.0.0.1:" + nulls.getAddress().getPort();
            tapList(activity, R.id.rv_plabelItem, 1);
            settle();
            TestShop.waitFor(() -> grid.getChildCount() == 0);
        } finally {
            nulls.stop(0);
        }
    }

    /** The shown row of position 0 of a list or grid, once its picture is in, is used again for the picture-less position 1. */
    @SuppressWarnings("unchecked")
    private static void reusedRowShowsNoOldPicture(MainTabActivity activity, int id) {
        ViewGroup list = (ViewGroup) activity.findViewById(id);
        // Uses the laid-out child 0 and its own image view, so the check sees the very view that
        // is reused.
        View row = list.getChildAt(0);
        ImageView picture = row.findViewById(R.id.iv_picture);
        TestShop.waitFor(() -> picture.getDrawable() != null);
        // Grids rebind through getView with the old row as convertView; lists bind the row's own
        // holder to position 1.
        if (list instanceof GridView) {
            ((GridView) list).getAdapter().getView(1, row, list);
        } else {
            ((RecyclerView) list).getAdapter().bindViewHolder(((RecyclerView) list).getChildViewHolder(row), 1);
        }
        // Settling lets any image load for the old position finish, so a late picture would show
        // up in the assertion.
        settle();
        assertNull(picture.getDrawable());
    }

    @Test
    public void aRowWithoutPictureShowsNoOtherOneInEachGrid() throws Exception {
        // the second row of each home grid has no picture
        for (String table : Arrays.asList("products", "productAreas", "productTypes")) {
            for (JsonObject p : TestShop.server.table(table)) {
                // These names, one per home grid, lose their picture through an empty image field.
                if (Arrays.asList("Green apple", "Navel orange", "Green tea", "Imported", "Oranges").contains(p.get("name").getAsString())) {
                    p.addProperty("image", "");
                }
            }
        }
        String uid = TestShop.signIn();
        // Viewing 2 then 1 puts Red apple first and the picture-less Green apple second in the
        // recently viewed grid.
        view(uid, 2);
        view(uid, 1);
        MainTabActivity activity = openHome();
        for (int id : new int[] {R.id.rv_labelProductItem, R.id.gv_product_area, R.id.gv_new_product,
                R.id.gv_viewed, R.id.gv_product_type2, R.id.rcy_product_list}) {
            reusedRowShowsNoOldPicture(activity, id);
        }
    }

    @Test
    public void sharesTheServersCardToAWeChatChat() {
        WeChatStandIn.install();
        MainTabActivity activity = openHome();
        activity.findViewById(R.id.img_share).performClick();
        // The popup appears asynchronously, so the test waits for it before tapping the WeChat
        // icon inside it.
        TestShop.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_wx).performClick();
        TestShop.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The share leaves as a started intent in WeChat's package, and its extras are turned back
        // into the request so the card's title and description can be read.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("The mall", req.message.title);
        assertEquals("Good things at low prices, new every day", req.message.description);
    }

    @Test
    public void withoutAShareCardNoneIsOffered() {
        // With no share card on the server, the tap must open no popup at all; settling first lets
        // the card request finish.
        TestShop.server.table("shareContents").clear();
        MainTabActivity activity = openHome();
        activity.findViewById(R.id.img_share).performClick();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
