/*
 * Tests signing up and signing in. The tests register with a texted captcha and a password, then
 * log in by phone with a wrong and a right password. They also set a new password with a captcha
 * and log in through QQ and WeChat. Results are read from the test server's users and captchas
 * tables and from UserInfoUtils. Screens started by a tap are only checked as intents, then built
 * afresh with Robolectric.
 */
package com.lannozo.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lannozo.www.R;
import com.lannozo.www.TestShop;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.utils.MD5;
import com.lannozo.www.utils.UserInfoUtils;
import com.lannozo.www.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        TestShop.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the first users row whose field, read as a string, equals value, or null if none
     * does; numbers such as a uid compare by their text.
     */
    private static JsonObject user(String key, String value) {
        for (JsonObject user : TestShop.server.table("users")) {
            if (user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The captcha as the user gets it by text message, after tapping for it. */
    private static String captcha(ZhuCe1Activity form, String phone) {
        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btn_get_captcha).performClick();
        // The captcha request runs in the background, so the helper waits for its row. get(0) is
        // the first captcha stored, which is the right one only while a single captcha has been
        // asked for.
        TestShop.waitFor(() -> !TestShop.server.table("captchas").isEmpty());
        return TestShop.server.table("captchas").get(0).get("code").getAsString();
    }

    @Test
    public void registersThenSignsInWithPhoneAndPassword() {
        DengLuActivity login = Robolectric.setupActivity(DengLuActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(ZhuCe1Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A new register screen is built here because Robolectric does not launch the intent
        // captured above.
        ZhuCe1Activity register = Robolectric.setupActivity(ZhuCe1Activity.class);
        type(register, R.id.et_captcha, captcha(register, "13700000077"));
        type(register, R.id.et_pass, "secret1");
        register.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor(register::isFinishing);
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(MD5.MD5Encode("secret1"), user("phone", "13700000077").get("pass").getAsString());
        assertEquals(DengLuActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        login = Robolectric.setupActivity(DengLuActivity.class);
        type(login, R.id.edt_login_phonenum, "13700000077");
        type(login, R.id.edt_login_pwd, "wrong");
        login.findViewById(R.id.btn_login_btn).performClick();
        // The wrong password yields the server's message as a toast and no login.
        TestShop.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoUtils.isLogin());

        type(login, R.id.edt_login_pwd, "secret1");
        login.findViewById(R.id.btn_login_btn).performClick();
        // After a good login the screen finishes, and the stored uid is the new user's.
        TestShop.waitFor(UserInfoUtils::isLogin);
        assertTrue(login.isFinishing());
        assertEquals(user("phone", "13700000077").get("uid").getAsString(), UserInfoUtils.GetUid());
    }

    @Test
    public void setsANewPasswordWithTheCaptcha() {
        String uid = TestShop.signIn();
        String phone = user("uid", uid).get("phone").getAsString();
        ForgetPasswordActivity form = Robolectric.setupActivity(ForgetPasswordActivity.class);
        // The wrong code "00000" is typed first. ForgetPasswordActivity can be passed to captcha,
        // which takes a ZhuCe1Activity, because it extends that class.
        type(form, R.id.et_captcha, "00000");
        type(form, R.id.et_pass, "new-secret");
        captcha(form, phone);
        form.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor(() -> "wrong captcha".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // The real code is the first captcha stored in this test.
        type(form, R.id.et_captcha, TestShop.server.table("captchas").get(0).get("code").getAsString());
        form.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor(form::isFinishing);
        assertEquals(MD5.MD5Encode("new-secret"), user("uid", uid).get("pass").getAsString());
    }

    @Test
    public void signsInWithQQ() {
        DengLuActivity login = Robolectric.setupActivity(DengLuActivity.class);
        login.findViewById(R.id.iv_qq).performClick();
        // the screen reads the QQ account's unionid and profile, then logs in 1 s later
        TestShop.waitFor(() -> TestShop.server.table("qqAccounts").size() == 1
                && BaseApplication.getHttpClient().dispatcher().runningCallsCount() == 0);
        // Advances the main looper's clock by the one-second delay so the login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestShop.waitFor(UserInfoUtils::isLogin);
        JsonObject user = user("uid", UserInfoUtils.GetUid());
        assertEquals("QQ user 1", user.get("name").getAsString());
        assertEquals("qq-unionid-1", user.get("qqUnionid").getAsString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signsInWithWeChat() {
        DengLuActivity login = Robolectric.setupActivity(DengLuActivity.class);
        login.findViewById(R.id.iv_wx).performClick();
        // WeChat answers the app's request by opening WXEntryActivity with the code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        // The code is handed straight to WXEntryActivity's onResp, in the shape WeChat's answer
        // takes.
        Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
        TestShop.waitFor(UserInfoUtils::isLogin);
        JsonObject user = user("uid", UserInfoUtils.GetUid());
        assertEquals("WeChat user 1", user.get("name").getAsString());
        assertEquals("wx-unionid-1", user.get("wxUnionid").getAsString());
        assertTrue(login.isFinishing());
    }
}
