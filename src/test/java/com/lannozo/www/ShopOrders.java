package com.lannozo.www;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Orders in the test server's state, shaped as checkout stores them (table "orders"); delivery
 * records as the shop keeps them (table "express").
 */
public final class ShopOrders {

    private ShopOrders() {
    }

    /** An order of the user for two apples and a tea; consigneeType 2 = picked up at site 1. */
    public static JsonObject make(String uid, int status, int consigneeType) {
        JsonObject order = new JsonObject();
        order.addProperty("uid", Integer.parseInt(uid));
        order.addProperty("orderStatus", status);
        order.addProperty("orderPrice", "60.00");
        order.addProperty("consigneeType", consigneeType);
        order.addProperty("warehouseId", consigneeType == 2 ? 1 : 0);
        JsonArray carts = new JsonArray();
        carts.add(cart(1, "Red apple", "12.50", 2));
        carts.add(cart(4, "Green tea", "35.00", 1));
        order.add("carts", carts);
        TestShop.server.store.insert("orders", order);
        order.addProperty("orderNumber", "T2026" + order.get("id").getAsInt());
        return order;
    }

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
