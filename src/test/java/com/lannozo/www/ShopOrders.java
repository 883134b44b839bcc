/*
 * Creates orders and delivery records in the running stub server's store so that order screens
 * have data to show. checkout goes through the server's buy-now endpoint with the app's HTTP
 * client and then reads the user's newest order back from the store. make inserts a ready-made
 * order directly. express attaches a delivery step to an order by copying its id. Every method
 * uses the static TestShop.server, so TestShop.start must have run first.
 */
package com.lannozo.www;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannozo.www.base.BaseApplication;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Orders in the test server's state, shaped as checkout stores them (table "orders"); delivery
 * records as the shop keeps them (table "express").
 */
public final class ShopOrders {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ShopOrders() {
    }

    /** Buys product pid now as checkout's buy-now screen does (pickup at site 1, Alipay); answers the new order. */
    public static JsonObject checkout(String uid, int pid) {
        // Quantity is fixed at one, so each call adds one order for one unit of pid.
        FormBody form = new FormBody.Builder().add("uid", uid).add("pid", String.valueOf(pid)).add("num", "1")
                .add("consigneeType", "2").add("warehouseId", "1").add("payMethod", "1").build();
        // The request goes to the stub server's own URL rather than BaseApplication.serverUrl, so
        // it still works while a test has pointed the app elsewhere.
        Request request = new Request.Builder().url(TestShop.server.getUrl() + "/v5.0/addOrderByPurchase.do").post(form).build();
        try (Response response = BaseApplication.getHttpClient().newCall(request).execute()) {
            // A body that is not a JSON object makes Gson throw instead of failing with the
            // server's message.
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!answer.get("success").getAsBoolean()) {
                throw new AssertionError(answer.get("error_msg").getAsString());
            }
        } catch (IOException e) {
            // Turning IOException into AssertionError fails the test without forcing a throws
            // clause on callers.
            throw new AssertionError(e);
        }
        // The response body is not used for the order; the store is searched for the uid's rows
        // instead.
        List<JsonObject> mine = TestShop.server.store.where("orders", "uid", uid);
        // Relies on the newest order coming last in the list that where returns; with no order for
        // the uid, get(-1) throws IndexOutOfBoundsException.
        return mine.get(mine.size() - 1);
    }

    /** An order of the user for two apples and a tea; consigneeType 2 = picked up at site 3. */
    public static JsonObject make(String uid, int status, int consigneeType) {
        JsonObject order = new JsonObject();
        // uid is stored as a number, so a non-numeric uid throws NumberFormatException here.
        order.addProperty("uid", Integer.parseInt(uid));
        order.addProperty("orderStatus", status);
        // The total matches the two cart lines: 2 × 12.50 + 35.00 = 60.00.
        order.addProperty("orderPrice", "60.00");
        order.addProperty("consigneeType", consigneeType);
        // Any consigneeType other than 2 gets warehouse 0.
        order.addProperty("warehouseId", consigneeType == 2 ? 3 : 0);
        JsonArray carts = new JsonArray();
        carts.add(cart(1, "Red apple", "12.50", 2));
        carts.add(cart(4, "Green tea", "35.00", 1));
        order.add("carts", carts);
        TestShop.server.store.insert("orders", order);
        // Comes after insert because the id is read from the object that insert filled in; id 7
        // gives "T20267".
        order.addProperty("orderNumber", "T2026" + order.get("id").getAsInt());
        return order;
    }

    /**
     * Adds one delivery step for the order; order must already carry the id the store gave it.
     */
    public static void express(JsonObject order, String time, String context) {
        JsonObject step = new JsonObject();
        step.add("orderId", order.get("id"));
        step.addProperty("time", time);
        step.addProperty("context", context);
        TestShop.server.store.insert("express", step);
    }

    private static JsonObject cart(int productId, String name, String price, int number) {
        JsonObject cart = new JsonObject();
        cart.addProperty("productId", productId);
        cart.addProperty("productName", name);
        cart.addProperty("productImage", "");
        cart.addProperty("price", price);
        cart.addProperty("productNumber", number);
        cart.addProperty("skuValue", "");
        return cart;
    }
}
