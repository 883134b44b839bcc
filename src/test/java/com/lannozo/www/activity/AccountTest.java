/*
 * Robolectric tests of account-related screens, each run against a fresh stub shop server that
 * TestShop.start creates. A test usually signs a user in through the server, drives an activity,
 * and waits on the main looper with TestShop.waitFor until the asynchronous answer has shown up.
 * It then checks either the server's tables or Robolectric's shadows: started intents, toasts,
 * notifications and result codes. Some tests change server rows in place or hold the server's lock
 * to control what the app receives and when.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Each test gets a fresh emulated application, but static state such as the server and HTTP client
 * carries over, which is why setUp restarts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Gives every test a new server seeded from the stub data and clears static app state left
        // by earlier tests.
        TestShop.start();
    }

    private static String started(Activity activity) {
        // Throws NullPointerException when the activity started nothing, which also fails the
        // test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void claimsACouponOnceAfterSigningIn() {
        // setup() runs create, start and resume; the coupon list fills only after the server
        // answers.
        ActivityController<CouponListActivity> controller = Robolectric.buildActivity(CouponListActivity.class).setup();
        CouponListActivity coupons = controller.get();
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupon_list);
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is tapped while no one is signed in, so the screen sends the user to
        // DengLuActivity rather than claiming.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_main).performClick();
        assertEquals(DengLuActivity.class.getName(), started(coupons));

        String uid = TestShop.signIn();
        // Restarting the screen makes it pick up the signed-in user before the next tap.
        controller.pause().stop().restart().start().resume();
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_main).performClick();
        // Waits for the success toast, which comes only after the server has answered the claim.
        TestShop.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> claimed = TestShop.server.table("userCoupons");
        assertEquals(1, claimed.size());
        assertEquals(uid, claimed.get(0).get("uid").getAsString());
        // Coupon 2 is the one behind row 1 of the seeded list.
        assertEquals(2, claimed.get(0).get("couponId").getAsInt());

        // A second tap on the same coupon must be refused with the already-claimed toast and add
        // no row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_main).performClick();
        TestShop.waitFor(() -> "已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TestShop.server.table("userCoupons").size());
    }

    @Test
    public void appliesAsPurchaserWithALicencePhotoAndSeesTheStatus() throws Exception {
        String uid = TestShop.signIn();
        // Reading external storage is granted up front so the photo picker is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProcurementActvity form = Robolectric.setupActivity(ProcurementActvity.class);
        ((EditText) form.findViewById(R.id.ed_gongsi)).setText("Green Grocer Ltd");
        ((EditText) form.findViewById(R.id.ed_lianxinum)).setText("13912345678");
        form.findViewById(R.id.iv_add).performClick();
        // The add button starts a gallery pick for a result, checked by its action and images URI.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A tiny temporary file beginning with PNG signature bytes stands in for the licence
        // photo.
        File photo = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Hands the file back as if the gallery had returned it.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next tap after this frame
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishing itself is the sign that the submit request succeeded.
        TestShop.waitFor(form::isFinishing);
        JsonObject apply = TestShop.server.table("purchaserApplies").get(0);
        assertEquals(uid, apply.get("userId").getAsString());
        assertEquals("Green Grocer Ltd", apply.get("companyName").getAsString());
        // The licence field holds a URL on the stub server, showing that the photo was uploaded
        // rather than a local path stored.
        assertTrue(apply.get("licence").getAsString().startsWith(TestShop.server.getUrl()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStatusActivity.class).putExtra("what", "procurement");
        CheckStatusActivity status = Robolectric.buildActivity(CheckStatusActivity.class, intent).setup().get();
        // A fresh application shows as in review.
        TestShop.waitFor(() -> "审核中".equals(text(status, R.id.tv_check)));
        assertEquals("采购员申请", text(status, R.id.tv_title));

        // The stored row is changed in place, so the next status page reads a rejection with this
        // reason.
        apply.addProperty("status", 2);
        apply.addProperty("content", "licence unreadable");
        CheckStatusActivity rejected = Robolectric.buildActivity(CheckStatusActivity.class, intent).setup().get();
        TestShop.waitFor(() -> "审核不通过".equals(text(rejected, R.id.tv_check)));
        assertEquals("licence unreadable", text(rejected, R.id.tv_check_rea));
        // Only a rejected application offers the resubmit button.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.btn_re_submit).getVisibility());
    }

    @Test
    public void aStatusPageLeftBeforeItsAnswerCameTakesNoAnswer() {
        String uid = TestShop.signIn();
        for (String what : new String[] {"vip", "procurement"}) {
            JsonObject apply = new JsonObject();
            apply.addProperty("userId", Integer.parseInt(uid));
            apply.addProperty("status", 0);
            // Seeds a pending application for the signed-in user in the table that matches the
            // page kind.
            TestShop.server.table("vip".equals(what) ? "memberApplies" : "purchaserApplies").add(apply);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStatusActivity.class).putExtra("what", what);
            synchronized (TestShop.server) { // the server answers only after the user went back
                // The whole lifecycle up to destroy runs while the server's lock is held, so the
                // screen is gone before its answer arrives.
                Robolectric.buildActivity(CheckStatusActivity.class, intent).setup().pause().stop().destroy();
            }
            // Waits for the late call to finish, then idles the main looper so any callback it
            // posted runs against the destroyed screen; the test passes if nothing throws.
            TestShop.waitFor(() -> BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsServiceLinesToDialAndHelpEntriesToRead() throws Exception {
        // The user allows each permission that the manifest asks for.
        Context app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, including any the dial action needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CustomerServerListActivity service = Robolectric.setupActivity(CustomerServerListActivity.class);
        ListView lines = (ListView) service.findViewById(R.id.lv_help);
        TestShop.waitFor(() -> lines.getAdapter() != null);
        View second = lines.getAdapter().getView(1, null, lines);
        // Row 1 shows the second seeded service line.
        assertEquals("400-000-0002", ((TextView) second.findViewById(R.id.tv_phone)).getText().toString());
        second.performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
        // Choosing the row through the list's item click must dial the same number as tapping the
        // row view.
        lines.performItemClick(second, 1, 1); // the row chosen with the keys
        assertEquals("tel:400-000-0002", shadowOf(service).getNextStartedActivity().getDataString());

        HelpTypeListActivity help = Robolectric.setupActivity(HelpTypeListActivity.class);
        ListView titles = (ListView) help.findViewById(R.id.lv_help);
        TestShop.waitFor(() -> titles.getAdapter() != null);
        // Item 1 of the help list is the second seeded help title.
        assertEquals("Where is my parcel?", titles.getAdapter().getItem(1));
        titles.performItemClick(null, 1, 1);
        Intent open = shadowOf(help).getNextStartedActivity();
        // The detail screen is built from the intent the list started, so it gets whatever extras
        // the list put on it.
        HelpInfoDetailActivity detail = Robolectric.buildActivity(HelpInfoDetailActivity.class, open).setup().get();
        TestShop.waitFor(() -> "Where is my parcel?".equals(text(detail, R.id.tv_head_title)));
        assertEquals("Open the order and tap its express record.", text(detail, R.id.tv_content));
    }

    @Test
    public void settingsLogOutWithResultTen() {
        TestShop.signIn();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        // SettingActivity reports logging out with result code 10 and finishes.
        assertEquals(10, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoUtils.isLogin());
        // A newly opened settings screen hides the logout button once no one is signed in.
        assertEquals(View.GONE, Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        // The message is handed straight to the receiver; the check below expects a notification
        // with id 0.
        JPushMessageReceiver.deliverCustomMessage(context, "Your order has shipped");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("Your order has shipped", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification is checked to open MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
    }
}
