// Stand-in for the shop's server: the sale event page and the event products list.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads "activities" (id, name, banner) and "products" (activityId names the sale event a product
 * is sold in, "" for none; price, sales, popularity, createTime). product.do and productType.do
 * are HomeEndpoints'; the share card is DetailEndpoints'.
 */
public class BrowseEndpoints {

    static final int PAGE_SIZE = 10;

    public static void register(ShopServer server) {
        server.on("activityProducts", BrowseEndpoints::activityProducts);
        server.on("shopDetail", BrowseEndpoints::shopDetail);
    }

    /** pageNo → a page of the products sold in a sale event, newest first. */
    static Object activityProducts(Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : req.store.table("products")) {
            if (!DetailEndpoints.text(p, "activityId", "").isEmpty()) {
                found.add(p);
            }
        }
        Collections.sort(found, Comparator.comparing((JsonObject p) -> DetailEndpoints.text(p, "createTime", "")).reversed());
        return req.page(found, PAGE_SIZE);
    }

    /**
     * activityId, source (0 catalogue order; 1/11 sales down/up, 2/22 price down/up, 3/33
     * popularity down/up), pageNo → {id, name, banner, productList (a page of the event's products)}.
     */
    static Object shopDetail(Req req) {
        JsonObject activity = req.store.byId("activities", req.needInt("activityId"));
        if (activity == null) {
            throw new ShopError("活动不存在");
        }
        List<JsonObject> products = req.store.where("products", "activityId", activity.get("id").getAsInt());
        String field = null;
        int source = req.getInt("source", 0);
        switch (source % 10) {
            case 1: field = "sales"; break;
            case 2: field = "price"; break;
            case 3: field = "popularity"; break;
            default: break;
        }
        if (field != null) {
            final String key = field;
            Comparator<JsonObject> order = Comparator.comparingDouble(p -> p.has(key) ? p.get(key).getAsDouble() : 0);
            Collections.sort(products, source > 10 ? order : order.reversed());
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", activity.get("id").getAsString());
        result.addProperty("name", DetailEndpoints.text(activity, "name", ""));
        result.addProperty("banner", DetailEndpoints.text(activity, "banner", ""));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : req.page(products, PAGE_SIZE)) {
            JsonObject row = new JsonObject();
            row.add("productId", p.get("id"));
            row.addProperty("activityId", activity.get("id").getAsInt());
            row.addProperty("productName", DetailEndpoints.text(p, "name", ""));
            row.addProperty("image", DetailEndpoints.text(p, "image", ""));
            row.addProperty("sellPrice", DetailEndpoints.text(p, "price", "0"));
            row.addProperty("selfSupport", DetailEndpoints.text(p, "selfSupport", "0"));
            list.add(row);
        }
        result.add("productList", ShopServer.GSON.toJsonTree(list));
        return result;
    }
}
