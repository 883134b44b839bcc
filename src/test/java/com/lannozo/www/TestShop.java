package com.lannozo.www;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannozo.www.base.BaseApplication;
import com.lannozo.www.bean.UserModel;
import com.lannozo.www.utils.MD5;
import com.lannozo.www.utils.UserInfoUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import stubserver.ShopServer;

/**
 * The shop's server for a test: start() in @Before (after Robolectric set up the application)
 * gives a fresh server seeded from stubs/server/shop-data.json and points the app at it; read its
 * state with TestShop.server.table("name"). signIn() gives a signed-in user (password "123456").
 */
public final class TestShop {

    public static ShopServer server;

    private TestShop() {
    }

    public static ShopServer start() {
        // An earlier test's requests still running answer nothing into this one.
        BaseApplication.getHttpClient().dispatcher().cancelAll();
        if (server != null) {
            server.stop();
        }
        openClickGate();
        forgetLocalBroadcasts();
        forgetGlideLoads();
        server = ShopServer.start(0);
        BaseApplication.serverUrl = server.getUrl();
        return server;
    }

    /**
     * ButterKnife lets the next click through only once the main loop ran after the last one; an
     * earlier test of the same JVM that ended before that leaves its (static) gate closed.
     */
    private static void openClickGate() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's LocalBroadcastManager is one static instance; the receivers that an earlier test's
     * screens registered (and never unregistered, as those screens stay alive) would answer here.
     */
    private static void forgetLocalBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Glide is one static instance too: a picture load whose answer was on its way to the main
     * thread when the last test ended (Robolectric empties the queue) never finishes, and every
     * later load of the same picture and size would wait on it.
     */
    private static void forgetGlideLoads() {
        try {
            Field engine = Glide.class.getDeclaredField("engine");
            engine.setAccessible(true);
            Object loads = engine.get(Glide.get(RuntimeEnvironment.getApplication()));
            Field jobs = loads.getClass().getDeclaredField("jobs");
            jobs.setAccessible(true);
            ((Map<?, ?>) jobs.get(loads)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers a new user on the server, logs in as the login screen does and stores it; returns its uid. */
    public static String signIn() {
        String phone = String.format("139%08d", server.table("users").size() + 1);
        String pass = MD5.MD5Encode("123456");
        String code = post("sendCaptcha", new FormBody.Builder().add("phone", phone)).getAsString();
        post("registerCheckApi", new FormBody.Builder().add("phone", phone).add("captcha", code).add("pass", pass));
        JsonElement login = post("login", new FormBody.Builder().add("phone", phone).add("pass", pass));
        UserModel user = new Gson().fromJson(login, UserModel.class);
        UserInfoUtils.setUserInfo(user);
        UserInfoUtils.setLogin(true);
        return user.uid.toString();
    }

    /** Posts the form to the server's /v5.0/name.do; answers the result (fails on success=false). */
    private static JsonElement post(String name, FormBody.Builder form) {
        Request request = new Request.Builder().url(server.getUrl() + "/v5.0/" + name + ".do").post(form.build()).build();
        try (Response response = BaseApplication.getHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (!answer.get("success").getAsBoolean()) {
                throw new AssertionError(name + ": " + answer.get("error_msg"));
            }
            return answer.get("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
