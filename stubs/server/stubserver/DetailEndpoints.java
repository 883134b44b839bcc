// Stand-in for the shop's server: product detail, sku, cart, favourites, footprints, comments and poster endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Reads "products" (id, name, image, price, marketPrice, stock, activityId, mallType "1" =
 * procurement zone, sold to purchasers only; optional priceLabelType, selfSupport, videoUrl,
 * videoImg, description, status 0 = off the shelf, type 1 = flash sale, receivingType 0 delivery /
 * 1 pickup), "skuOptions" (id = optionId, pid, kind "color"/"format", value), "skuLinks" (id, pid,
 * skuColorId, skuFormatId, price, stock, status), "activities" (id, startTime, endTime; optional
 * discountType 1 reduction / 2 rate, discountTextStr, discountText [{om, m}]), "users" (isPurchaser
 * 1 = purchaser) and "comments" (pid, userName, userLogo, comment, productScore "1".."5",
 * commentImgs, time, buyTime, replyContent). Own tables: "productImages" (productId, image),
 * "carts" (id = cid, uid, productId, skuLinkId, activityId, number), "favorites" (uid, favType,
 * favSenId, activityId), "footprints" (uid, productId, time; newest last).
 */
public class DetailEndpoints {

    static final int PAGE_SIZE = 10;

    public static void register(ShopServer server) {
        server.on("productDetail", DetailEndpoints::productDetail);
        server.on("productFocusImg", DetailEndpoints::focusImages);
        server.on("productDetailApp", DetailEndpoints::description);
        server.onPath("/v5.0/productDescription.html", DetailEndpoints::descriptionPage);
        server.on("productSkuLink", DetailEndpoints::skuLinks);
        server.on("productSkuList", DetailEndpoints::skuList);
        server.on("myCartNum", DetailEndpoints::cartNum);
        server.on("addCart", DetailEndpoints::addCart);
        server.on("myCart", DetailEndpoints::myCart);
        server.on("editCart", DetailEndpoints::editCart);
        server.on("delCart", DetailEndpoints::delCart);
        server.on("addFavorites", DetailEndpoints::addFavorite);
        server.on("searchFavorite", DetailEndpoints::searchFavorite);
        server.on("delSingleFavorite", DetailEndpoints::delFavorite);
        server.on("myFavorite", DetailEndpoints::myFavorites);
        server.on("footNew", DetailEndpoints::footprints);
        server.on("commentList", DetailEndpoints::comments);
        server.on("createProductPoster", DetailEndpoints::poster);
        server.onPath("/v5.0/productPoster.png", DetailEndpoints::posterImage);
        server.on("getShareContentXiaoniuApi", DetailEndpoints::shareCard);
    }

    static String text(JsonObject row, String key, String fallback) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? fallback : v.getAsString();
    }

    static int num(JsonObject row, String key, int fallback) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? fallback : (int) Double.parseDouble(v.getAsString());
    }

    static JsonObject product(Req req, String param) {
        JsonObject p = req.store.byId("products", req.needInt(param));
        if (p == null) {
            throw new ShopError("商品不存在");
        }
        return p;
    }

    static boolean purchaserOnly(JsonObject product) {
        return "1".equals(text(product, "mallType", ""));
    }

    static boolean isPurchaser(JsonObject user) {
        return user != null && num(user, "isPurchaser", 0) == 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * id, activityId, uid (0 = nobody) → the product; isPurchaser 1 when it is sold to purchasers
     * only and the user is not one. A known user's view is kept as a footprint.
     */
    static Object productDetail(Req req) {
        JsonObject p = product(req, "id");
        JsonObject user = req.store.byId("users", req.getInt("uid", 0));
        if (user != null) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : req.store.where("footprints", "uid", user.get("id").getAsInt())) {
                if (Store.matches(f, "productId", p.get("id").getAsInt())) {
                    mine.add(f);
                }
            }
            req.store.table("footprints").removeAll(mine);
            JsonObject foot = new JsonObject();
            foot.add("uid", user.get("id"));
            foot.add("productId", p.get("id"));
            foot.addProperty("time", now());
            req.store.insert("footprints", foot);
        }
        JsonObject d = new JsonObject();
        d.add("id", p.get("id"));
        d.addProperty("name", text(p, "name", ""));
        d.addProperty("image", text(p, "image", ""));
        d.addProperty("isSelf", text(p, "selfSupport", "0"));
        d.addProperty("isPurchaser", purchaserOnly(p) && !isPurchaser(user) ? 1 : 0);
        d.addProperty("ladderPrice", text(p, "price", "0"));
        d.addProperty("sellingPrice", text(p, "marketPrice", text(p, "price", "0")));
        d.addProperty("priceLabelType", num(p, "priceLabelType", 0));
        d.addProperty("skuFlag", req.store.where("skuLinks", "pid", p.get("id").getAsInt()).isEmpty() ? 0 : 1);
        d.addProperty("videoUrl", text(p, "videoUrl", ""));
        d.addProperty("videoImg", text(p, "videoImg", ""));
        return d;
    }

    /** id → the product's pictures ({image}), its own image when it has no others. */
    static Object focusImages(Req req) {
        JsonObject p = product(req, "id");
        List<JsonObject> images = new ArrayList<>();
        for (JsonObject row : req.store.where("productImages", "productId", p.get("id").getAsInt())) {
            JsonObject i = new JsonObject();
            i.add("image", row.get("image"));
            images.add(i);
        }
        if (images.isEmpty()) {
            JsonObject i = new JsonObject();
            i.addProperty("image", text(p, "image", ""));
            images.add(i);
        }
        return images;
    }

    /** id → {url} of the page describing the product. */
    static Object description(Req req) {
        JsonObject p = product(req, "id");
        JsonObject d = new JsonObject();
        d.addProperty("url", req.serverUrl + "/v5.0/productDescription.html?id=" + p.get("id").getAsInt());
        return d;
    }

    static Object descriptionPage(Req req) {
        JsonObject p = product(req, "id");
        return "<html><body><h3>" + text(p, "name", "") + "</h3><p>" + text(p, "description", "") + "</p></body></html>";
    }

    /** pid → the product's sku links: id, pid, skuColorId, skuFormatId, price, status (1 in stock). */
    static Object skuLinks(Req req) {
        JsonObject p = product(req, "pid");
        List<JsonObject> links = new ArrayList<>();
        for (JsonObject row : req.store.where("skuLinks", "pid", p.get("id").getAsInt())) {
            JsonObject l = new JsonObject();
            l.add("id", row.get("id"));
            l.add("pid", row.get("pid"));
            l.addProperty("skuColorId", text(row, "skuColorId", ""));
            l.addProperty("skuFormatId", text(row, "skuFormatId", ""));
            l.addProperty("price", text(row, "price", text(p, "price", "0")));
            l.addProperty("status", onSale(row) ? 1 : 0);
            links.add(l);
        }
        return links;
    }

    static boolean onSale(JsonObject link) {
        return num(link, "status", 1) == 1 && num(link, "stock", 0) > 0;
    }

    /** pid → [colours, formats], each {skuValue: [{optionId, optionValue, status 0, isclckabel true}]}. */
    static Object skuList(Req req) {
        JsonObject p = product(req, "pid");
        List<JsonObject> dims = new ArrayList<>();
        for (String kind : new String[]{"color", "format"}) {
            JsonArray values = new JsonArray();
            for (JsonObject o : req.store.where("skuOptions", "pid", p.get("id").getAsInt())) {
                if (kind.equals(text(o, "kind", ""))) {
                    JsonObject v = new JsonObject();
                    v.add("optionId", o.get("id"));
                    v.add("optionValue", o.get("value"));
                    v.addProperty("status", 0);
                    v.addProperty("isclckabel", true);
                    values.add(v);
                }
            }
            JsonObject d = new JsonObject();
            d.add("skuValue", values);
            dims.add(d);
        }
        return dims;
    }

    static List<JsonObject> cartOf(Req req) {
        return req.store.where("carts", "uid", req.user().get("id").getAsInt());
    }

    /** uid → {num}: the number of pieces in the cart. */
    static Object cartNum(Req req) {
        int n = 0;
        for (JsonObject c : cartOf(req)) {
            n += num(c, "number", 0);
        }
        JsonObject r = new JsonObject();
        r.addProperty("num", n);
        return r;
    }

    /** uid, pid, skuLinkId (needed when the product has skus), num, activityId → the cart line. */
    static Object addCart(Req req) {
        JsonObject user = req.user();
        JsonObject p = product(req, "pid");
        int number = req.getInt("num", 1);
        if (number < 1) {
            throw new ShopError("数量不正确");
        }
        if (num(p, "status", 1) == 0) {
            throw new ShopError("商品已下架");
        }
        if (purchaserOnly(p) && !isPurchaser(user)) {
            throw new ShopError("仅采购员可购买");
        }
        Integer skuLinkId = req.getInt("skuLinkId");
        boolean hasSku = !req.store.where("skuLinks", "pid", p.get("id").getAsInt()).isEmpty();
        if (hasSku) {
            JsonObject link = skuLinkId == null ? null : req.store.byId("skuLinks", skuLinkId);
            if (link == null || !Store.matches(link, "pid", p.get("id").getAsInt())) {
                throw new ShopError("请选择您要的规格");
            }
            if (!onSale(link)) {
                throw new ShopError("该规格已售罄");
            }
        } else if (num(p, "stock", 1) <= 0) {
            throw new ShopError("商品已售罄");
        } else {
            skuLinkId = null;
        }
        int activityId = req.getInt("activityId", 0);
        JsonObject line = null;
        for (JsonObject c : cartOf(req)) {
            if (Store.matches(c, "productId", p.get("id").getAsInt()) && Store.matches(c, "skuLinkId", skuLinkId)
                    && Store.matches(c, "activityId", activityId)) {
                line = c;
            }
        }
        if (line == null) {
            line = new JsonObject();
            line.add("uid", user.get("id"));
            line.add("productId", p.get("id"));
            line.addProperty("skuLinkId", skuLinkId);
            line.addProperty("activityId", activityId);
            line.addProperty("number", 0);
            req.store.insert("carts", line);
        }
        line.addProperty("number", num(line, "number", 0) + number);
        req.message("加入购物车成功");
        return line;
    }

    /** 1 when the activity runs (or there is none), 0 before it starts, 2 once it ended. */
    static int activityState(Req req, int activityId) {
        JsonObject activity = req.store.byId("activities", activityId);
        if (activity == null) {
            return 1;
        }
        String now = now();
        if (now.compareTo(text(activity, "startTime", "")) < 0) {
            return 0;
        }
        return now.compareTo(text(activity, "endTime", "9999")) > 0 ? 2 : 1;
    }

    /** The cart line as the cart screen shows it. */
    static JsonObject cartItem(Req req, JsonObject c) {
        JsonObject p = req.store.byId("products", c.get("productId").getAsInt());
        JsonObject item = new JsonObject();
        item.add("cid", c.get("id"));
        item.add("productId", c.get("productId"));
        item.add("activityId", c.get("activityId"));
        item.add("skuLinkId", c.get("skuLinkId"));
        item.add("number", c.get("number"));
        String price = p == null ? "0" : text(p, "price", "0");
        String skuValue = "";
        JsonObject link = c.get("skuLinkId").isJsonNull() ? null : req.store.byId("skuLinks", c.get("skuLinkId").getAsInt());
        if (link != null) {
            price = text(link, "price", price);
            JsonObject colour = req.store.byId("skuOptions", text(link, "skuColorId", ""));
            JsonObject format = req.store.byId("skuOptions", text(link, "skuFormatId", ""));
            skuValue = (colour == null ? "" : text(colour, "value", "")) + " " + (format == null ? "" : text(format, "value", ""));
        }
        item.addProperty("skuValue", skuValue.trim());
        item.addProperty("price", price);
        item.addProperty("name", p == null ? "" : text(p, "name", ""));
        item.addProperty("image", p == null ? "" : text(p, "image", ""));
        item.addProperty("sellingPrice", p == null ? price : text(p, "marketPrice", price));
        item.addProperty("discount", "");
        item.addProperty("status", p == null ? 0 : num(p, "status", 1));
        item.addProperty("isActive", activityState(req, c.get("activityId").getAsInt()));
        item.addProperty("type", p == null ? 0 : num(p, "type", 0));
        item.addProperty("receivingType", p == null ? 0 : num(p, "receivingType", 0));
        return item;
    }

    /** uid → the cart in groups, one per activity (0 = none), each with its discount rule. */
    static Object myCart(Req req) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject c : cartOf(req)) {
            int activityId = num(c, "activityId", 0);
            JsonObject group = groups.get(activityId);
            if (group == null) {
                group = new JsonObject();
                JsonObject activity = req.store.byId("activities", activityId);
                group.addProperty("activityId", activityId);
                group.addProperty("discountType", activity == null ? 0 : num(activity, "discountType", 0));
                group.addProperty("discountTextStr", activity == null ? "" : text(activity, "discountTextStr", ""));
                group.add("discountText", activity != null && activity.has("discountText") ? activity.get("discountText") : new JsonArray());
                group.add("carts", new JsonArray());
                groups.put(activityId, group);
            }
            group.getAsJsonArray("carts").add(cartItem(req, c));
        }
        return new ArrayList<>(groups.values());
    }

    /** uid, cids "cid:number[,cid:number]" → 1 once every line has its new number. */
    static Object editCart(Req req) {
        List<JsonObject> mine = cartOf(req);
        Map<JsonObject, Integer> changes = new LinkedHashMap<>();
        for (String pair : req.need("cids").split(",")) {
            String[] parts = pair.split(":");
            JsonObject line = null;
            for (JsonObject c : mine) {
                if (parts.length == 2 && Store.matches(c, "id", parts[0].trim())) {
                    line = c;
                }
            }
            if (line == null) {
                throw new ShopError("购物车中没有该商品");
            }
            int number;
            try {
                number = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                throw new ShopError("数量不正确");
            }
            if (number < 1) {
                throw new ShopError("数量不正确");
            }
            JsonObject p = req.store.byId("products", line.get("productId").getAsInt());
            if (p != null && num(p, "type", 0) == 1 && number > 3) {
                throw new ShopError("活动秒杀限购3件");
            }
            changes.put(line, number);
        }
        for (Map.Entry<JsonObject, Integer> e : changes.entrySet()) {
            e.getKey().addProperty("number", e.getValue());
        }
        return 1;
    }

    /** uid, cids (one cid) → 0 once the line is gone. */
    static Object delCart(Req req) {
        int cid = req.needInt("cids");
        JsonObject line = null;
        for (JsonObject c : cartOf(req)) {
            if (Store.matches(c, "id", cid)) {
                line = c;
            }
        }
        if (line == null) {
            throw new ShopError("购物车中没有该商品");
        }
        req.store.table("carts").remove(line);
        req.message("删除成功");
        return 0;
    }

    static JsonObject favorite(Req req) {
        int uid = req.user().get("id").getAsInt();
        for (JsonObject f : req.store.where("favorites", "uid", uid)) {
            if (Store.matches(f, "favType", req.needInt("favType")) && Store.matches(f, "favSenId", req.needInt("favSenId"))
                    && Store.matches(f, "activityId", req.getInt("activityId", 0))) {
                return f;
            }
        }
        return null;
    }

    /** uid, favType, favSenId, activityId → 1 once it is a favourite. */
    static Object addFavorite(Req req) {
        if (req.needInt("favType") == 1) {
            product(req, "favSenId");
        }
        if (favorite(req) == null) {
            JsonObject f = new JsonObject();
            f.add("uid", req.user().get("id"));
            f.addProperty("favType", req.needInt("favType"));
            f.addProperty("favSenId", req.needInt("favSenId"));
            f.addProperty("activityId", req.getInt("activityId", 0));
            req.store.insert("favorites", f);
        }
        req.message("收藏成功");
        return 1;
    }

    /** Same parameters → 0 when it is a favourite, 1 when not. */
    static Object searchFavorite(Req req) {
        return favorite(req) == null ? 1 : 0;
    }

    /** Same parameters → the favourite is removed. */
    static Object delFavorite(Req req) {
        JsonObject f = favorite(req);
        if (f == null) {
            throw new ShopError("未收藏");
        }
        req.store.table("favorites").remove(f);
        req.message("取消收藏成功");
        return 0;
    }

    /** uid, favType, pageNo → a page of the favourite products, newest first; status 2 once their activity ended. */
    static Object myFavorites(Req req) {
        int uid = req.user().get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : req.store.where("favorites", "uid", uid)) {
            JsonObject p = req.store.byId("products", f.get("favSenId").getAsInt());
            if (!Store.matches(f, "favType", req.needInt("favType")) || p == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("favoriteId", f.get("favSenId"));
            row.add("activityId", f.get("activityId"));
            row.addProperty("favName", text(p, "name", ""));
            row.addProperty("favPrice", text(p, "price", "0"));
            row.addProperty("favImage", text(p, "image", ""));
            row.addProperty("status", activityState(req, num(f, "activityId", 0)) == 2 ? 2 : 1);
            list.add(row);
        }
        Collections.reverse(list);
        return req.page(list, PAGE_SIZE);
    }

    /** uid → the products the user viewed, newest first. */
    static Object footprints(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : req.store.where("footprints", "uid", req.user().get("id").getAsInt())) {
            JsonObject p = req.store.byId("products", f.get("productId").getAsInt());
            if (p == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("productId", f.get("productId"));
            row.addProperty("name", text(p, "name", ""));
            row.addProperty("image", text(p, "image", ""));
            row.addProperty("price", text(p, "price", "0"));
            row.addProperty("time", text(f, "time", ""));
            list.add(row);
        }
        Collections.reverse(list);
        return list;
    }

    /** The comment type of a review: 1 low (score 1-2), 2 normal (3), 3 good (4-5). */
    static int commentType(JsonObject c) {
        int score = num(c, "productScore", 5);
        return score <= 2 ? 1 : score == 3 ? 2 : 3;
    }

    static boolean hasPictures(JsonObject c) {
        return c.has("commentImgs") && c.get("commentImgs").isJsonArray() && c.getAsJsonArray("commentImgs").size() > 0;
    }

    /**
     * pid, type (0 all, 1 low, 2 normal, 3 good, 4 with pictures), pageNo → {commentlist (a page,
     * newest first), typeList [{type, num}], scoreDegree (good in % of all)}.
     */
    static Object comments(Req req) {
        int type = req.getInt("type", 0);
        List<JsonObject> all = req.store.where("comments", "pid", req.needInt("pid"));
        Collections.reverse(all);
        int[] counts = new int[5];
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject c : all) {
            counts[0]++;
            counts[commentType(c)]++;
            if (hasPictures(c)) {
                counts[4]++;
            }
            if (type == 0 || (type == 4 ? hasPictures(c) : commentType(c) == type)) {
                JsonObject row = c.deepCopy();
                if (!row.has("commentImgs") || !row.get("commentImgs").isJsonArray()) {
                    row.add("commentImgs", new JsonArray());
                }
                chosen.add(row);
            }
        }
        JsonArray types = new JsonArray();
        for (int t = 0; t < 5; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", String.valueOf(t));
            o.addProperty("num", String.valueOf(counts[t]));
            types.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("commentlist", ShopServer.GSON.toJsonTree(req.page(chosen, PAGE_SIZE)));
        r.add("typeList", types);
        r.addProperty("scoreDegree", counts[0] == 0 ? "100" : String.valueOf(counts[3] * 100 / counts[0]));
        return r;
    }

    /** activityId, pid → the URL of the product's poster picture. */
    static Object poster(Req req) {
        JsonObject p = product(req, "pid");
        return req.serverUrl + "/v5.0/productPoster.png?pid=" + p.get("id").getAsInt() + "&activityId=" + req.getInt("activityId", 0);
    }

    /** pid → a picture with the product's name and price. */
    static Object posterImage(Req req) throws Exception {
        JsonObject p = product(req, "pid");
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 400);
        g.setColor(Color.BLACK);
        g.drawString(text(p, "name", ""), 20, 340);
        g.drawString("¥ " + text(p, "price", "0"), 20, 370);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** id, type (1 an activity, 2 a product) → the mini program card: title, content, image, url, path. */
    static Object shareCard(Req req) {
        JsonObject card = new JsonObject();
        int type = req.needInt("type");
        if (type == 2) {
            JsonObject p = product(req, "id");
            card.addProperty("title", text(p, "name", ""));
            card.addProperty("content", "¥ " + text(p, "price", "0"));
            card.addProperty("image", text(p, "image", ""));
            card.addProperty("path", "pages/goods/goods?id=" + p.get("id").getAsInt());
        } else if (type == 1) {
            JsonObject a = req.store.byId("activities", req.needInt("id"));
            if (a == null) {
                throw new ShopError("活动不存在");
            }
            card.addProperty("title", text(a, "name", ""));
            card.addProperty("content", text(a, "endTime", ""));
            card.addProperty("image", text(a, "image", ""));
            card.addProperty("path", "pages/activity/activity?id=" + a.get("id").getAsInt());
        } else {
            throw new ShopError("unknown share type " + type);
        }
        card.addProperty("url", "https://shop.example/");
        return card;
    }
}
