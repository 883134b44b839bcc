// Stand-in for the shop's server: orders after purchase (lists by status, delivery records, reviews, pickup orders).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Table "orders" (made by checkout): id, uid, orderNumber, orderStatus (1 to pay, 2 to ship or to
 * pick up, 3 to receive, 4 completed or picked up, 0 cancelled), orderPrice, consigneeType (2 = pickup),
 * warehouseId, refundStatus (0 none, 1 refunding, 2 refunded), carts [{productId, productName,
 * productImage, price, productNumber, skuValue}]. Table "express": orderId, time, context (the
 * delivery record, kept by the shop). Table "warehouseKeepers": uid, warehouseId (the users who
 * run a pickup site). Reviews go to table "comments" (pid, uid, userName, userLogo, comment,
 * productScore, commentImgs, time, buyTime, orderItem), which the product's comment list reads.
 */
public class OrderEndpoints {

    public static void register(ShopServer server) {
        server.on("myOrderList", OrderEndpoints::myOrderList);
        server.on("commentCenter", OrderEndpoints::commentCenter);
        server.on("commentAdd", OrderEndpoints::commentAdd);
        server.on("userCommentList", OrderEndpoints::userCommentList);
        server.on("warehouseOrder", OrderEndpoints::warehouseOrder);
        server.on("warehouseReceipt", OrderEndpoints::warehouseReceipt);
    }

    /** uid, orderStatus (0 all but the cancelled, 1 to 4 that status, 5 those with a refund), pageNo → the orders, newest first. */
    static Object myOrderList(Req req) {
        req.user();
        int status = req.getInt("orderStatus", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : req.store.where("orders", "uid", req.needInt("uid"))) {
            boolean refund = num(order, "refundStatus") > 0;
            if (status == 5 ? refund : status == 0 ? num(order, "orderStatus") != 0 : !refund && num(order, "orderStatus") == status) {
                found.add(order);
            }
        }
        Collections.reverse(found);
        return req.page(found, 10);
    }

    /** orderId → the order's delivery record, latest step first. */
    static Object orderExpress(Req req) {
        JsonObject order = req.store.need("orders", req.needInt("orderId"));
        List<JsonObject> steps = req.store.where("express", "orderId", order.get("id").getAsInt());
        Collections.reverse(steps);
        return steps;
    }

    /** oid, pageNo → the completed order's items not reviewed yet: id ("orderId-index"), productName, productImage. */
    static Object commentCenter(Req req) {
        JsonObject order = req.store.need("orders", req.needInt("oid"));
        List<JsonObject> items = new ArrayList<>();
        if (num(order, "orderStatus") == 4) {
            JsonArray carts = order.getAsJsonArray("carts");
            for (int i = 0; i < carts.size(); i++) {
                String id = order.get("id").getAsString() + "-" + i;
                if (req.store.first("comments", "orderItem", id) == null) {
                    JsonObject cart = carts.get(i).getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    item.add("productName", cart.get("productName"));
                    item.add("productImage", cart.get("productImage"));
                    items.add(item);
                }
            }
        }
        return req.page(items, 10);
    }

    /** id (an order item of commentCenter), comment, productScore 1..5, files commentImage1..5 → the review is stored. */
    static Object commentAdd(Req req) {
        String id = req.need("id");
        String comment = req.need("comment");
        int score = req.needInt("productScore");
        if (score < 1 || score > 5) {
            throw new ShopError("productScore must be 1 to 5");
        }
        String[] parts = id.split("-");
        JsonObject order = parts.length == 2 ? req.store.byId("orders", parts[0]) : null;
        JsonArray carts = order == null ? null : order.getAsJsonArray("carts");
        int index = parts.length == 2 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1;
        if (carts == null || index < 0 || index >= carts.size()) {
            throw new ShopError("no such order item " + id);
        }
        if (num(order, "orderStatus") != 4) {
            throw new ShopError("the order is not completed");
        }
        if (req.store.first("comments", "orderItem", id) != null) {
            throw new ShopError("this item is already reviewed");
        }
        JsonObject cart = carts.get(index).getAsJsonObject();
        JsonObject user = req.store.need("users", order.get("uid").getAsInt());
        JsonArray imgs = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            if (req.file("commentImage" + i) != null) {
                imgs.add(req.file("commentImage" + i));
            }
        }
        JsonObject row = new JsonObject();
        row.add("pid", cart.get("productId"));
        row.add("uid", order.get("uid"));
        row.add("userName", user.get("name"));
        row.add("userLogo", user.get("logo"));
        row.addProperty("comment", comment);
        row.addProperty("productScore", String.valueOf(score));
        row.add("commentImgs", imgs);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.add("buyTime", order.has("createTime") ? order.get("createTime") : row.get("time"));
        row.addProperty("replyContent", "");
        row.addProperty("orderItem", id);
        row.add("productName", cart.get("productName"));
        row.add("productImage", cart.get("productImage"));
        req.store.insert("comments", row);
        req.message("评价成功");
        return "";
    }

    /** uid, pageNum → the user's reviews, newest first. */
    static Object userCommentList(Req req) {
        List<JsonObject> mine = req.store.where("comments", "uid", req.needInt("uid"));
        Collections.reverse(mine);
        int pageNum = Math.max(1, req.getInt("pageNum", 1));
        int from = Math.min(mine.size(), (pageNum - 1) * 10);
        return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 10)));
    }

    /**
     * uid, orderStatus (0 all, 2 to pick up, 4 picked up), orderNo (one order) → the pickup orders
     * of the user's site (the user's own ones for a user who runs no site): orderNumber,
     * orderStatus, contact, phone, num, carts.
     */
    static Object warehouseOrder(Req req) {
        JsonObject user = req.user();
        int status = req.getInt("orderStatus", 0);
        String orderNo = req.get("orderNo");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : pickupOrders(req, user)) {
            int s = num(order, "orderStatus");
            if ((orderNo == null || orderNo.equals(text(order, "orderNumber")))
                    && (status == 0 ? s >= 2 : status == 4 ? s >= 4 : s == status)) {
                found.add(pickupView(req, order));
            }
        }
        if (orderNo != null && found.isEmpty()) {
            throw new ShopError("没有此自提订单");
        }
        Collections.reverse(found);
        return found;
    }

    /** uid (the site's keeper), orderNo → the order awaiting pickup is picked up (status 4). */
    static Object warehouseReceipt(Req req) {
        JsonObject user = req.user();
        String orderNo = req.need("orderNo");
        JsonObject keeper = req.store.first("warehouseKeepers", "uid", user.get("id").getAsInt());
        JsonObject order = req.store.first("orders", "orderNumber", orderNo);
        if (order == null || num(order, "consigneeType") != 2) {
            throw new ShopError("没有此自提订单");
        }
        if (keeper == null || !Store.matches(order, "warehouseId", text(keeper, "warehouseId"))) {
            throw new ShopError("不是本自提点的订单");
        }
        if (num(order, "orderStatus") != 2) {
            throw new ShopError(num(order, "orderStatus") < 2 ? "订单未付款" : "订单已提货");
        }
        order.addProperty("orderStatus", 4);
        return "";
    }

    private static List<JsonObject> pickupOrders(Req req, JsonObject user) {
        JsonObject keeper = req.store.first("warehouseKeepers", "uid", user.get("id").getAsInt());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : req.store.where("orders", "consigneeType", 2)) {
            if (keeper != null ? Store.matches(order, "warehouseId", text(keeper, "warehouseId"))
                    : Store.matches(order, "uid", user.get("id").getAsInt())) {
                found.add(order);
            }
        }
        return found;
    }

    private static JsonObject pickupView(Req req, JsonObject order) {
        JsonObject buyer = req.store.byId("users", order.get("uid").getAsInt());
        JsonObject view = new JsonObject();
        view.add("orderNumber", order.get("orderNumber"));
        view.addProperty("orderStatus", text(order, "orderStatus"));
        view.addProperty("contact", order.has("contact") ? text(order, "contact") : buyer == null ? "" : text(buyer, "name"));
        view.addProperty("phone", order.has("phone") ? text(order, "phone") : buyer == null ? "" : text(buyer, "phone"));
        int count = 0;
        for (JsonElement cart : order.getAsJsonArray("carts")) {
            count += num(cart.getAsJsonObject(), "productNumber");
        }
        view.addProperty("num", count);
        view.add("carts", order.get("carts"));
        return view;
    }

    private static int num(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : (int) Double.parseDouble(v.getAsString());
    }

    private static String text(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
