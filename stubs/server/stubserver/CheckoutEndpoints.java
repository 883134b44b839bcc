// Stand-in for the shop's server: checkout (addresses, coupons held, pickup sites, order preview and creation), paying and monthly settlements.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Tables: "addresses" (uid, name, tel, address, isRemote "1" = remote area, isDefault 1),
 * "warehouseStock" (warehouseId, productId, stock: the goods a pickup site holds), "userCoupons"
 * (made by the account area: uid and the coupon's m, om, name, validEtime; used 1 once spent),
 * "payments" (outTradeNo, uid, kind "order" / "settlement", refId, payMethod, amount, status
 * "unpaid" / "paid": WeChat Pay's notification to /wxpay/notify marks it paid), "monthlySettlements"
 * (userId, month "yyyy-MM", status 0 open / 1 settled).
 * Orders go to table "orders" with plain fields: id, uid, orderNumber, orderStatus (1 to pay; 2 for
 * a monthly user's order, paid with the month; 0 cancelled), orderPrice, goodsPrice, espressPrice, usedPrice
 * (the coupon's discount), couponNo, payMethod (1 Alipay, 2 WeChat, 10 monthly), consigneeType
 * (1 delivery, 2 pickup), addressId, contact, phone, address, warehouseId, warehouseName,
 * warehouseAddress, buyerMessage, refundStatus 0, settlementId, createTime, carts [{productId,
 * skuLinkId, productName, productImage, price, productNumber, skuValue}].
 * Freight: 0 from 99 of goods, else 8; 20 to a remote area; none for pickup.
 */
public class CheckoutEndpoints {

    static final BigDecimal FREE_FREIGHT_FROM = new BigDecimal("99");

    public static void register(ShopServer server) {
        server.on("myaddress", CheckoutEndpoints::addresses);
        server.on("defaultAddress", CheckoutEndpoints::defaultAddress);
        server.on("userCouponList", CheckoutEndpoints::userCoupons);
        server.on("warehouseList", CheckoutEndpoints::warehouses);
        server.on("orderProduct", req -> preview(req, cartItems(req, req.need("cids"))));
        server.on("addPurchase", req -> preview(req, buyNowItems(req)));
        server.on("addOrder", req -> addOrder(req, cartItems(req, req.need("cids")), req.get("messages")));
        server.on("addOrderByPurchase", req -> addOrder(req, buyNowItems(req), req.get("buyer_message")));
        server.on("orderDetail", CheckoutEndpoints::orderDetail);
        server.on("cancelOrder", CheckoutEndpoints::cancelOrder);
        server.on("payOrder", CheckoutEndpoints::payOrder);
        server.on("queryPayStatus", CheckoutEndpoints::payStatus);
        server.on("monthlySettlementList", CheckoutEndpoints::settlements);
        // The app asks myUserOrder.do for a settlement's orders, and with orderId for an order's delivery record.
        server.on("myUserOrder", req -> req.get("orderId") != null ? OrderEndpoints.orderExpress(req) : settlementOrders(req));
        server.on("monthlyPaymentOrderConfirm", CheckoutEndpoints::settlementConfirm);
        server.on("addMonthlySettlement", CheckoutEndpoints::paySettlement);
        server.onPath("/wxpay/notify", CheckoutEndpoints::paidNotice);
    }

    /** uid → the user's addresses. */
    static Object addresses(Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : req.store.where("addresses", "uid", req.user().get("id").getAsInt())) {
            found.add(addressView(a));
        }
        return found;
    }

    /** uid → the default address (else the first), or null when the user has none. */
    static Object defaultAddress(Req req) {
        List<JsonObject> mine = req.store.where("addresses", "uid", req.user().get("id").getAsInt());
        for (JsonObject a : mine) {
            if (DetailEndpoints.num(a, "isDefault", 0) == 1) {
                return addressView(a);
            }
        }
        return mine.isEmpty() ? null : addressView(mine.get(0));
    }

    static JsonObject addressView(JsonObject a) {
        JsonObject view = new JsonObject();
        view.add("addId", a.get("id"));
        view.add("name", a.get("name"));
        view.add("tel", a.get("tel"));
        view.add("address", a.get("address"));
        view.addProperty("isRemote", DetailEndpoints.text(a, "isRemote", "0"));
        return view;
    }

    /** uid, price (optional) → the user's unused coupons (usable on that price when given). */
    static Object userCoupons(Req req) {
        int uid = req.user().get("id").getAsInt();
        double price = req.getDouble("price", Double.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : req.store.where("userCoupons", "uid", uid)) {
            if (DetailEndpoints.num(c, "used", 0) == 0 && Double.parseDouble(DetailEndpoints.text(c, "om", "0")) <= price) {
                JsonObject view = new JsonObject();
                view.addProperty("couponNo", c.get("id").getAsString());
                view.add("m", c.get("m"));
                view.add("om", c.get("om"));
                view.add("name", c.get("name"));
                view.add("validEtime", c.get("validEtime"));
                found.add(view);
            }
        }
        return found;
    }

    /**
     * lat, lng, pageNo, uid, and productId, skuLinkId, num or cartids → {rows}: the pickup sites,
     * nearest first, hasInventory 1 where the site holds all the goods asked about.
     */
    static Object warehouses(Req req) {
        req.user();
        double lat = Double.parseDouble(req.need("lat"));
        double lng = Double.parseDouble(req.need("lng"));
        List<JsonObject> items = req.get("cartids") != null ? cartItems(req, req.get("cartids")) : buyNowItems(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : req.store.table("warehouses")) {
            double km = distanceKm(lat, lng, w.get("lat").getAsDouble(), w.get("lng").getAsDouble());
            JsonObject row = new JsonObject();
            row.add("id", w.get("id"));
            row.add("name", w.get("name"));
            row.add("address", w.get("address"));
            row.add("phone", w.get("phone"));
            row.addProperty("distance", km);
            row.addProperty("distanceName", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            row.addProperty("isCheck", false);
            row.addProperty("hasInventory", siteHolds(req, w.get("id").getAsInt(), items) ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonObject page = new JsonObject();
        page.add("rows", ShopServer.GSON.toJsonTree(req.page(rows, 10)));
        return page;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject siteStock(Req req, int warehouseId, JsonObject item) {
        for (JsonObject s : req.store.where("warehouseStock", "warehouseId", warehouseId)) {
            if (Store.matches(s, "productId", item.get("productId").getAsInt())) {
                return s;
            }
        }
        return null;
    }

    static boolean siteHolds(Req req, int warehouseId, List<JsonObject> items) {
        for (JsonObject item : items) {
            JsonObject s = siteStock(req, warehouseId, item);
            if (s == null || DetailEndpoints.num(s, "stock", 0) < item.get("productNumber").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /** The user's cart lines cids ("11,15") as order items. */
    static List<JsonObject> cartItems(Req req, String cids) {
        List<JsonObject> mine = DetailEndpoints.cartOf(req);
        List<JsonObject> items = new ArrayList<>();
        for (String cid : cids.split(",")) {
            JsonObject line = null;
            for (JsonObject c : mine) {
                if (Store.matches(c, "id", cid.trim())) {
                    line = c;
                }
            }
            if (line == null) {
                throw new ShopError("购物车中没有该商品");
            }
            JsonObject shown = DetailEndpoints.cartItem(req, line);
            JsonObject item = item(req, req.store.byId("products", line.get("productId").getAsInt()),
                    line.get("skuLinkId").isJsonNull() ? null : line.get("skuLinkId").getAsInt(),
                    line.get("number").getAsInt());
            item.addProperty("skuValue", DetailEndpoints.text(shown, "skuValue", ""));
            item.add("cid", line.get("id"));
            items.add(item);
        }
        return items;
    }

    /** pid, skuLinkId (needed when the product has skus; 0 = none), num → the one order item. */
    static List<JsonObject> buyNowItems(Req req) {
        String pidParam = req.get("pid") != null ? "pid" : "productId";
        JsonObject p = DetailEndpoints.product(req, pidParam);
        Integer skuLinkId = req.getInt("skuLinkId");
        List<JsonObject> items = new ArrayList<>();
        items.add(item(req, p, skuLinkId == null || skuLinkId == 0 ? null : skuLinkId, req.needInt("num")));
        return items;
    }

    /** An order item, checked: on the shelf, sold to this user, the sku chosen, in stock. */
    static JsonObject item(Req req, JsonObject p, Integer skuLinkId, int number) {
        if (p == null || DetailEndpoints.num(p, "status", 1) == 0) {
            throw new ShopError("商品已下架");
        }
        if (number < 1) {
            throw new ShopError("数量不正确");
        }
        if (DetailEndpoints.purchaserOnly(p) && !DetailEndpoints.isPurchaser(req.user())) {
            throw new ShopError("仅采购员可购买");
        }
        JsonObject link = skuLinkId == null ? null : req.store.byId("skuLinks", skuLinkId);
        boolean hasSku = !req.store.where("skuLinks", "pid", p.get("id").getAsInt()).isEmpty();
        if (hasSku && (link == null || !Store.matches(link, "pid", p.get("id").getAsInt()))) {
            throw new ShopError("请选择您要的规格");
        }
        JsonObject stockRow = link != null ? link : p;
        if (DetailEndpoints.num(stockRow, "stock", 0) < number) {
            throw new ShopError("库存不足");
        }
        String skuValue = "";
        if (link != null) {
            JsonObject colour = req.store.byId("skuOptions", DetailEndpoints.text(link, "skuColorId", ""));
            JsonObject format = req.store.byId("skuOptions", DetailEndpoints.text(link, "skuFormatId", ""));
            skuValue = ((colour == null ? "" : DetailEndpoints.text(colour, "value", "")) + " "
                    + (format == null ? "" : DetailEndpoints.text(format, "value", ""))).trim();
        }
        JsonObject item = new JsonObject();
        item.add("productId", p.get("id"));
        item.addProperty("skuLinkId", link == null ? null : skuLinkId);
        item.add("productName", p.get("name"));
        item.add("productImage", p.get("image"));
        item.addProperty("price", DetailEndpoints.text(stockRow, "price", "0"));
        item.addProperty("productNumber", number);
        item.addProperty("skuValue", skuValue);
        return item;
    }

    static BigDecimal goods(List<JsonObject> items) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject item : items) {
            sum = sum.add(new BigDecimal(item.get("price").getAsString()).multiply(new BigDecimal(item.get("productNumber").getAsInt())));
        }
        return sum;
    }

    static BigDecimal freight(JsonObject address, BigDecimal goods) {
        if (address != null && "1".equals(DetailEndpoints.text(address, "isRemote", "0"))) {
            return new BigDecimal("20");
        }
        return goods.compareTo(FREE_FREIGHT_FROM) >= 0 ? BigDecimal.ZERO : new BigDecimal("8");
    }

    /** The user's address addressId, or null when none is given. */
    static JsonObject address(Req req) {
        Integer id = req.getInt("addressId");
        if (id == null) {
            return null;
        }
        JsonObject a = req.store.byId("addresses", id);
        if (a == null || !Store.matches(a, "uid", req.user().get("id").getAsInt())) {
            throw new ShopError("收货地址不存在");
        }
        return a;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** uid, the goods, addressId (optional) → {result: [the one shop's goods with sum and freight]}. */
    static Object preview(Req req, List<JsonObject> items) {
        BigDecimal goods = goods(items);
        JsonObject shop = req.store.table("shops").get(0).deepCopy();
        shop.addProperty("sumPrice", money(goods));
        shop.addProperty("espressPrice", freight(address(req), goods));
        shop.add("carts", ShopServer.GSON.toJsonTree(items));
        JsonArray shops = new JsonArray();
        shops.add(shop);
        JsonObject result = new JsonObject();
        result.add("result", shops);
        return result;
    }

    /**
     * uid, the goods, consigneeType (1 delivery to addressId, 2 pickup at warehouseId), couponNo,
     * payMethod, the buyer's message → the order is created (cart lines bought are removed, stock
     * taken, the coupon spent) and its payment parameters answered.
     */
    static Object addOrder(Req req, List<JsonObject> items, String message) {
        JsonObject user = req.user();
        int uid = user.get("id").getAsInt();
        int consigneeType = req.getInt("consigneeType", 1);
        int payMethod = req.needInt("payMethod");
        if (payMethod != 1 && payMethod != 2 && payMethod != 10) {
            throw new ShopError("不支持的支付方式");
        }
        if (payMethod == 10 && !"1".equals(DetailEndpoints.text(user, "isMonthly", "0"))) {
            throw new ShopError("您不是月结用户");
        }
        JsonObject address = address(req);
        JsonObject site = null;
        if (consigneeType == 2) {
            site = req.store.byId("warehouses", req.getInt("warehouseId", 0));
            if (site == null) {
                throw new ShopError("请选择自提点");
            }
            if (!siteHolds(req, site.get("id").getAsInt(), items)) {
                throw new ShopError("该自提点库存不足");
            }
        } else if (address == null) {
            throw new ShopError("请选择您的收货地址");
        }
        BigDecimal goods = goods(items);
        BigDecimal freight = consigneeType == 2 ? BigDecimal.ZERO : freight(address, goods);
        BigDecimal discount = BigDecimal.ZERO;
        JsonObject coupon = null;
        if (req.get("couponNo") != null) {
            coupon = req.store.byId("userCoupons", req.get("couponNo"));
            if (coupon == null || !Store.matches(coupon, "uid", uid) || DetailEndpoints.num(coupon, "used", 0) == 1) {
                throw new ShopError("优惠券不可用");
            }
            // The threshold is met by the total the checkout shows (goods and delivery freight).
            if (goods.add(freight(address, goods)).compareTo(new BigDecimal(DetailEndpoints.text(coupon, "om", "0"))) < 0) {
                throw new ShopError("未满足优惠券使用条件");
            }
            discount = new BigDecimal(DetailEndpoints.text(coupon, "m", "0")).min(goods);
        }
        for (JsonObject item : items) {
            takeStock(req, item, site == null ? 0 : site.get("id").getAsInt(), item.get("productNumber").getAsInt());
            if (item.has("cid")) {
                req.store.remove("carts", "id", item.remove("cid").getAsInt());
            }
        }
        JsonObject order = new JsonObject();
        long id = req.store.nextId("orders");
        order.addProperty("id", id);
        order.addProperty("uid", uid);
        order.addProperty("orderNumber", "LN" + DetailEndpoints.now().replaceAll("\\D", "") + id);
        order.addProperty("orderStatus", payMethod == 10 ? 2 : 1);
        order.addProperty("goodsPrice", money(goods));
        order.addProperty("espressPrice", freight);
        order.addProperty("usedPrice", money(discount));
        order.addProperty("orderPrice", money(goods.subtract(discount).add(freight)));
        order.addProperty("couponNo", coupon == null ? null : coupon.get("id").getAsString());
        order.addProperty("payMethod", payMethod);
        order.addProperty("consigneeType", consigneeType);
        order.add("addressId", address == null ? null : address.get("id"));
        order.add("contact", address == null ? user.get("name") : address.get("name"));
        order.add("phone", address == null ? user.get("phone") : address.get("tel"));
        order.add("address", address == null ? null : address.get("address"));
        order.add("warehouseId", site == null ? null : site.get("id"));
        order.add("warehouseName", site == null ? null : site.get("name"));
        order.add("warehouseAddress", site == null ? null : site.get("address"));
        order.addProperty("buyerMessage", buyerMessage(message));
        order.addProperty("refundStatus", 0);
        order.addProperty("createTime", DetailEndpoints.now());
        order.add("carts", ShopServer.GSON.toJsonTree(items));
        if (coupon != null) {
            coupon.addProperty("used", 1);
        }
        if (payMethod == 10) {
            order.addProperty("settlementId", settlementFor(req, uid, DetailEndpoints.now().substring(0, 7)).get("id").getAsInt());
        }
        req.store.insert("orders", order);
        if (payMethod == 10) {
            req.message("下单成功");
            return new JsonObject();
        }
        return payParams(req, uid, "order", id, payMethod, goods.subtract(discount).add(freight));
    }

    /** Takes n of the item from its product's (or sku's) stock and from the stock of pickup site warehouseId (0 = none). */
    static void takeStock(Req req, JsonObject item, int warehouseId, int n) {
        int skuLinkId = DetailEndpoints.num(item, "skuLinkId", 0);
        JsonObject stockRow = skuLinkId == 0 ? req.store.byId("products", item.get("productId").getAsInt())
                : req.store.byId("skuLinks", skuLinkId);
        stockRow.addProperty("stock", DetailEndpoints.num(stockRow, "stock", 0) - n);
        JsonObject s = warehouseId == 0 ? null : siteStock(req, warehouseId, item);
        if (s != null) {
            s.addProperty("stock", DetailEndpoints.num(s, "stock", 0) - n);
        }
    }

    /**
     * oid → the order awaiting payment is cancelled (orderStatus 0): its goods go back to the stock
     * (and to its pickup site's), its coupon back to the user.
     */
    static Object cancelOrder(Req req) {
        JsonObject order = req.store.byId("orders", req.needInt("oid"));
        if (order == null) {
            throw new ShopError("订单不存在");
        }
        if (DetailEndpoints.num(order, "orderStatus", 0) != 1) {
            throw new ShopError("该订单无法取消");
        }
        for (JsonElement item : order.getAsJsonArray("carts")) {
            takeStock(req, item.getAsJsonObject(), DetailEndpoints.num(order, "warehouseId", 0),
                    -item.getAsJsonObject().get("productNumber").getAsInt());
        }
        JsonObject coupon = req.store.byId("userCoupons", DetailEndpoints.text(order, "couponNo", ""));
        if (coupon != null) {
            coupon.addProperty("used", 0);
        }
        order.addProperty("orderStatus", 0);
        req.message("订单已取消");
        return "";
    }

    /** "shopId-shopName:content;…" → the contents the buyer wrote. */
    static String buyerMessage(String messages) {
        if (messages == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String part : messages.split(";")) {
            String content = part.substring(part.indexOf(':') + 1);
            if (!content.isEmpty() && !content.equals("null")) {
                text.append(text.length() > 0 ? "; " : "").append(content);
            }
        }
        return text.toString();
    }

    /** A new unpaid payment; its parameters for Alipay (1) or WeChat (2). */
    static JsonObject payParams(Req req, int uid, String kind, long refId, int payMethod, BigDecimal amount) {
        String outTradeNo = "T" + DetailEndpoints.now().replaceAll("\\D", "") + req.store.nextId("payments");
        JsonObject payment = new JsonObject();
        payment.addProperty("outTradeNo", outTradeNo);
        payment.addProperty("uid", uid);
        payment.addProperty("kind", kind);
        payment.addProperty("refId", refId);
        payment.addProperty("payMethod", payMethod);
        payment.addProperty("amount", money(amount));
        payment.addProperty("status", "unpaid");
        req.store.insert("payments", payment);
        JsonObject result = new JsonObject();
        if (payMethod == 1) {
            JsonObject ali = new JsonObject();
            ali.addProperty("out_trade_no", outTradeNo);
            // In this stub the sign is a plain query string with no signature, whereas an Alipay
            // app payment needs an order string signed with the merchant's key.
            ali.addProperty("sign", "out_trade_no=" + outTradeNo + "&total_amount=" + money(amount) + "&subject=" + kind);
            result.add("aplipay", ali);
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("out_trade_no", outTradeNo);
            // The app id, partner id and prepay id are fixed or made up here; with WeChat Pay the
            // prepay id comes from its unified order call, and the app id and merchant id are the
            // registered ones.
            wx.addProperty("appid", "wx-shop-stand-in");
            wx.addProperty("partnerid", "shop-partner");
            wx.addProperty("prepayid", "prepay-" + outTradeNo);
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Here the sign is the hex of a Java string hash, not the signature over the sorted
            // parameters and the merchant key that WeChat Pay's app payment defines.
            wx.addProperty("sign", Integer.toHexString((outTradeNo + money(amount)).hashCode()));
            result.add("wxpay", wx);
        }
        return result;
    }

    /** oid → the order: orderNumber, product (its goods), orderPrice, espressPrice, usedPrice. */
    static Object orderDetail(Req req) {
        JsonObject order = req.store.need("orders", req.needInt("oid"));
        JsonObject view = order.deepCopy();
        view.add("product", order.get("carts"));
        return view;
    }

    /** uid, payMethod, orderNo → new payment parameters for the user's order awaiting payment. */
    static Object payOrder(Req req) {
        int uid = req.user().get("id").getAsInt();
        JsonObject order = req.store.first("orders", "orderNumber", req.need("orderNo"));
        if (order == null || !Store.matches(order, "uid", uid)) {
            throw new ShopError("订单不存在");
        }
        if (DetailEndpoints.num(order, "orderStatus", 0) != 1) {
            throw new ShopError("该订单无需付款");
        }
        int payMethod = req.needInt("payMethod");
        if (payMethod != 1 && payMethod != 2) {
            throw new ShopError("不支持的支付方式");
        }
        order.addProperty("payMethod", payMethod);
        return payParams(req, uid, "order", order.get("id").getAsLong(), payMethod, new BigDecimal(order.get("orderPrice").getAsString()));
    }

    /** The payment whose out trade number the parameter gives; an unknown one is an error. */
    static JsonObject payment(Req req, String param) {
        JsonObject payment = req.store.first("payments", "outTradeNo", req.need(param));
        if (payment == null) {
            throw new ShopError("没有此交易");
        }
        return payment;
    }

    /** outTradeNo → {out_trade_no, status ("unpaid" / "paid"), amount}. */
    static Object payStatus(Req req) {
        JsonObject payment = payment(req, "outTradeNo");
        JsonObject view = new JsonObject();
        view.add("out_trade_no", payment.get("outTradeNo"));
        view.add("status", payment.get("status"));
        view.add("amount", payment.get("amount"));
        return view;
    }

    /**
     * WeChat Pay's notification that out_trade_no was paid: the payment is paid, its order awaiting
     * payment goes on to be shipped (2), its settlement is settled (1). A second one for the same
     * payment changes nothing.
     */
    static Object paidNotice(Req req) {
        // This stub checks no signature on the notification and takes out_trade_no as a plain
        // parameter; WeChat Pay signs its payment notifications for the merchant to verify.
        JsonObject payment = payment(req, "out_trade_no");
        if ("unpaid".equals(payment.get("status").getAsString())) {
            payment.addProperty("status", "paid");
            if ("order".equals(payment.get("kind").getAsString())) {
                JsonObject order = req.store.need("orders", payment.get("refId").getAsLong());
                if (DetailEndpoints.num(order, "orderStatus", 0) == 1) {
                    order.addProperty("orderStatus", 2);
                }
            } else {
                req.store.need("monthlySettlements", payment.get("refId").getAsLong()).addProperty("status", 1);
            }
        }
        return "SUCCESS";
    }

    /** The user's open settlement of the month, made when needed. */
    static JsonObject settlementFor(Req req, int uid, String month) {
        for (JsonObject s : req.store.where("monthlySettlements", "userId", uid)) {
            if (month.equals(DetailEndpoints.text(s, "month", "")) && DetailEndpoints.num(s, "status", 0) == 0) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("userId", uid);
        s.addProperty("month", month);
        s.addProperty("status", 0);
        return req.store.insert("monthlySettlements", s);
    }

    static List<JsonObject> settlementOrderRows(Req req, JsonObject settlement) {
        return req.store.where("orders", "settlementId", settlement.get("id").getAsInt());
    }

    static BigDecimal settlementTotal(Req req, JsonObject settlement) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : settlementOrderRows(req, settlement)) {
            total = total.add(new BigDecimal(order.get("orderPrice").getAsString()));
        }
        return total;
    }

    /** userId, pageNo, size → {rows}: the user's settlements, latest first, with their count and total. */
    static Object settlements(Req req) {
        List<JsonObject> mine = req.store.where("monthlySettlements", "userId", req.needInt("userId"));
        Collections.reverse(mine);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : req.page(mine, 10)) {
            JsonObject row = new JsonObject();
            row.add("id", s.get("id"));
            row.add("settlementMonthStr", s.get("month"));
            row.addProperty("orderIdsNumber", settlementOrderRows(req, s).size());
            row.addProperty("totalAmount", settlementTotal(req, s));
            row.add("status", s.get("status"));
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("rows", ShopServer.GSON.toJsonTree(rows));
        return page;
    }

    /** orderMonthlySettlementId, pageNo → the settlement's orders, each with totalPaymentAmount. */
    static Object settlementOrders(Req req) {
        JsonObject s = req.store.need("monthlySettlements", req.needInt("orderMonthlySettlementId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : req.page(settlementOrderRows(req, s), 10)) {
            JsonObject view = order.deepCopy();
            view.addProperty("totalPaymentAmount", new BigDecimal(order.get("orderPrice").getAsString()));
            rows.add(view);
        }
        return rows;
    }

    static JsonObject userSettlement(Req req, String idParam, String userParam) {
        JsonObject s = req.store.need("monthlySettlements", req.needInt(idParam));
        if (!Store.matches(s, "userId", req.needInt(userParam))) {
            throw new ShopError("no such monthlySettlements " + req.get(idParam));
        }
        return s;
    }

    /** userOrderMonthlySettlement.id and .userId → settlementMonth, orderIdsNumber, totalAmount. */
    static Object settlementConfirm(Req req) {
        JsonObject s = userSettlement(req, "userOrderMonthlySettlement.id", "userOrderMonthlySettlement.userId");
        JsonObject view = new JsonObject();
        view.add("settlementMonth", s.get("month"));
        view.addProperty("orderIdsNumber", settlementOrderRows(req, s).size());
        view.addProperty("totalAmount", settlementTotal(req, s));
        return view;
    }

    /** uid, orderMonthlySettlementId, payMethod 1 / 2 → payment parameters of the open settlement's total. */
    static Object paySettlement(Req req) {
        JsonObject s = userSettlement(req, "orderMonthlySettlementId", "uid");
        if (DetailEndpoints.num(s, "status", 0) != 0) {
            throw new ShopError("该月已结算");
        }
        int payMethod = req.needInt("payMethod");
        if (payMethod != 1 && payMethod != 2) {
            throw new ShopError("不支持的支付方式");
        }
        return payParams(req, req.needInt("uid"), "settlement", s.get("id").getAsLong(), payMethod, settlementTotal(req, s));
    }
}
