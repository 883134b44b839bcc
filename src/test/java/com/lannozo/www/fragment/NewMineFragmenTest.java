/*
 * Robolectric tests that open MainTabActivity with a "type" extra of 3 against the TestShop server
 * and check the header, the order counts and where each row leads. Each test signs in or logs in,
 * may seed server tables, calls openMineTab, waits for the page's asynchronous loads, then taps
 * views and reads the intents the activity started. The field main is shared state: openMineTab
 * must run before tap, text or started, which all dereference it. Screens opened for a result are
 * built from their intent, and their result is fed back to main by hand.
 */
package com.lannozo.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.activity.AddressListActivity;
import com.lannozo.www.activity.CheckStatusActivity;
import com.lannozo.www.activity.CustomerServerListActivity;
import com.lannozo.www.activity.DengLuActivity;
import com.lannozo.www.activity.MainTabActivity;
import com.lannozo.www.activity.MyCollectActivity;
import com.lannozo.www.activity.MyRefundActivity;
import com.lannozo.www.activity.MyZuJiActivity;
import com.lannozo.www.activity.OrderListActivity;
import com.lannozo.www.activity.PickUpDeatilActivity;
import com.lannozo.www.activity.ProcurementActvity;
import com.lannozo.www.activity.QCodeActivity;
import com.lannozo.www.activity.SettingActivity;
import com.lannozo.www.activity.UserCommentActivity;
import com.lannozo.www.activity.UserCouponListActivity;
import com.lannozo.www.bean.InfoCenterBean;
import com.lannozo.www.utils.UserInfoUtils;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewMineFragmenTest {

    /**
     * Null until openMineTab runs, so every helper below needs that call first.
     */
    private MainTabActivity main;

    @Before
    public void setUp() {
        // Runs before each test, so the server tables the tests seed and read are available.
        TestShop.start();
    }

    private void openMineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("type", 3);
        // setup() takes the activity through create, start and resume before get() returns it, so
        // the mine page's views exist once this returns.
        main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    /** ButterKnife takes one tap a frame (a static switch, turned on again by the next frame). */
    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling runs whatever the click posted before the next tap or assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Removes the intent from the shadow's queue, so each call returns the next started
        // activity, or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The id is the table size plus one, so the four orders in the first test get ids 1 to 4; uid
     * must be a numeric string, since it is parsed to int.
     */
    private static JsonObject order(String uid, int orderStatus, int refundStatus) {
        JsonObject order = new JsonObject();
        order.addProperty("uid", Integer.parseInt(uid));
        order.addProperty("orderStatus", orderStatus);
        order.addProperty("refundStatus", refundStatus);
        order.addProperty("id", TestShop.server.table("orders").size() + 1);
        TestShop.server.table("orders").add(order);
        return order;
    }

    @Test
    public void showsTheProfileAndOrderCountsOpensOrdersByStatusAndLogsOut() {
        String uid = TestShop.signIn();
        // Two orders with status 1, one with 3 and one with 2 plus refundStatus 1 give tv_number1
        // "2", tv_number3 and tv_number5 "1", and a hidden tv_number2.
        order(uid, 1, 0);
        order(uid, 1, 0);
        order(uid, 3, 0);
        order(uid, 2, 1);
        String name = UserInfoUtils.getUserInfo().name;
        openMineTab();
        // The profile arrives asynchronously, so the counts are checked only after the header
        // shows the signed-in name.
        TestShop.waitFor(() -> name.equals(text(R.id.tv_damin)));
        assertEquals("2", text(R.id.tv_number1));
        assertEquals(View.GONE, main.findViewById(R.id.tv_number2).getVisibility());
        assertEquals("1", text(R.id.tv_number3));
        assertEquals("1", text(R.id.tv_number5));
        assertEquals(View.GONE, main.findViewById(R.id.csl_site).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cs_monthly).getVisibility());

        tap(R.id.tv_receip);
        Intent orders = started();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The receipt entry opens the order list filtered to status 3.
        assertEquals(3, orders.getIntExtra("status", 0));
        // The entries and screens arrays pair up by index, so adding an entry means adding its
        // screen at the same position.
        int[] entries = {R.id.tv_aftersale, R.id.cs_list, R.id.cs_conpon, R.id.cs_addres, R.id.cs_collect, R.id.cs_foodprint, R.id.cs_comment, R.id.cs_help};
        Class<?>[] screens = {MyRefundActivity.class, OrderListActivity.class, UserCouponListActivity.class, AddressListActivity.class,
                MyCollectActivity.class, MyZuJiActivity.class, UserCommentActivity.class, CustomerServerListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            Intent screen = started();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            if (entries[i] == R.id.cs_comment) {
                // Only the comment screen is checked for the user bean it is passed.
                assertEquals(name, ((InfoCenterBean) screen.getSerializableExtra("userInfo")).name);
            }
        }

        tap(R.id.iv_settting_a);
        // Settings is started for a result, so it is taken from the for-result queue, not from
        // started().
        ShadowActivity.IntentForResult settingsRequest = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsRequest.intent).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // Passing back the settings result code with no data is what lets main react to the
        // logout.
        shadowOf(main).receiveResult(settingsRequest.intent, shadowOf(settings).getResultCode(), null);
        // After logout the header returns to its sign-in prompt and the counts are hidden, not
        // removed.
        assertEquals("点击登录", text(R.id.tv_damin));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_number1).getVisibility());
        tap(R.id.cs_conpon);
        // When logged out, a tap on the coupon row leads to the login screen instead.
        assertEquals(DengLuActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void showsPickupAndMonthlyRowsToTheUsersTheyAreForAndScansAPickupOrder() {
        DengLuActivity login = Robolectric.setupActivity(DengLuActivity.class); // the seed's site keeper, a monthly user
        ((EditText) login.findViewById(R.id.edt_login_phonenum)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_btn).performClick();
        // Login finishes asynchronously, so the tab opens only once the user is stored.
        TestShop.waitFor(UserInfoUtils::isLogin);
        openMineTab();
        // The monthly row appears only after the profile loads; by then the pickup row and the
        // purchase label are set as well.
        TestShop.waitFor(() -> main.findViewById(R.id.cs_monthly).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.csl_site).getVisibility());
        assertEquals("采购专区", text(R.id.tv_shoppin));

        // Granting the camera permission first lets the scan tap start the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.csl_saoyisao2);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        QCodeActivity scanner = Robolectric.buildActivity(QCodeActivity.class, scan.intent).setup().get();
        ((ScannerView) scanner.findViewById(R.id.scannerView)).scan("{\"orderNo\":\"PU20261217\"}");
        // The scanner's result intent carries the decoded text, and main turns its orderNo into
        // the pickup detail intent checked below.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent pickup = started();
        assertEquals(PickUpDeatilActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("PU20261217", pickup.getStringExtra("orderNo"));
    }

    @Test
    public void appliesForVipAndAsPurchaserThenShowsTheirStatus() {
        String uid = TestShop.signIn();
        String name = UserInfoUtils.getUserInfo().name;
        openMineTab();
        TestShop.waitFor(() -> name.equals(text(R.id.tv_damin)));
        // A user with no purchaser application sees the apply label here.
        assertEquals("采购员申请", text(R.id.tv_shoppin));

        tap(R.id.cs_vip);
        // The VIP dialog appears asynchronously, so the test waits for any DialogFragment before
        // looking it up.
        TestShop.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // Confirming sends the application to the server; the test waits for the row to appear in
        // memberApplies.
        TestShop.waitFor(() -> !TestShop.server.table("memberApplies").isEmpty());
        assertEquals(uid, TestShop.server.table("memberApplies").get(0).get("userId").getAsString());
        // With an application stored, a second tap opens the status screen instead of the dialog.
        tap(R.id.cs_vip);
        // peekNextStartedActivity leaves the intent queued, so started() below still returns it.
        TestShop.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent vipStatus = started();
        assertEquals(CheckStatusActivity.class.getName(), vipStatus.getComponent().getClassName());
        assertEquals("vip", vipStatus.getStringExtra("what"));

        tap(R.id.cs_shoppin);
        TestShop.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // With no purchaser application, the tap opens the procurement form.
        assertEquals(ProcurementActvity.class.getName(), started().getComponent().getClassName());
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", Integer.parseInt(uid));
        apply.addProperty("status", 0);
        // Seeding a status-0 application directly makes the next tap open the status screen with
        // "procurement".
        TestShop.server.table("purchaserApplies").add(apply);
        tap(R.id.cs_shoppin);
        TestShop.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent status = started();
        assertNotNull(status);
        assertEquals("procurement", status.getStringExtra("what"));
    }
}
