package com.lannozo.www;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannozo.www.base.BaseApplication;

import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/**
 * The shop's server for a test: start() in @Before (after Robolectric set up the application)
 * gives a fresh server seeded from stubs/server/shop-data.json and points the app at it; read its
 * state with TestShop.server.table("name").
 */
public final class TestShop {

    public static ShopServer server;

    private TestShop() {
    }

    public static ShopServer start() {
        if (server != null) {
            server.stop();
        }
        server = ShopServer.start(0);
        BaseApplication.serverUrl = server.getUrl();
        return server;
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
}
