// Stand-in for the shop's server: the home page's endpoints (banners, areas, labels, types, products, recently viewed, share card).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the catalogue of shop-data.json: "products" (mallType "1" the procurement zone's, "2" the
 * mall's; labelIds; -1 marks origin products, -2 the Guangzhou market's), "productTypes" (pid 0
 * for a type, else the type a sub-type belongs to), "productAreas", "labels", "banners", and the
 * home tables "shareContents" and "homePageTop4". Recently viewed products come from
 * "footprints" (uid, productId), newest last.
 */
public class HomeEndpoints {

    /** Rows of a product list page. */
    static final int PAGE_SIZE = 10;

    public static void register(ShopServer server) {
        server.on("focus", req -> all(req, "banners"));
        server.on("homePageTop4List", req -> all(req, "homePageTop4"));
        server.on("findAllProductAreaType", HomeEndpoints::productAreas);
        server.on("labelBucketList", HomeEndpoints::labels);
        server.on("productType", HomeEndpoints::productTypes);
        server.on("product", HomeEndpoints::products);
        server.on("getUserFootByProduct", HomeEndpoints::viewed);
        server.on("getShareContentApi", HomeEndpoints::shareContent);
    }

    static Object all(Req req, String table) {
        return new ArrayList<>(req.store.table(table));
    }

    /** The product areas in their order ("sorting"). */
    static Object productAreas(Req req) {
        List<JsonObject> areas = new ArrayList<>(req.store.table("productAreas"));
        Collections.sort(areas, by("sorting"));
        return areas;
    }

    /** mallType, type → the labels of that strip. */
    static Object labels(Req req) {
        String mallType = req.get("mallType");
        String type = req.get("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : req.store.table("labels")) {
            if ((mallType == null || Store.matches(row, "mallType", mallType))
                    && (type == null || Store.matches(row, "type", type))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The types (pid 0), each with its sub-types in "type". */
    static Object productTypes(Req req) {
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject row : req.store.where("productTypes", "pid", 0)) {
            JsonObject type = row.deepCopy();
            JsonArray subTypes = new JsonArray();
            for (JsonObject sub : req.store.where("productTypes", "pid", row.get("id").getAsInt())) {
                subTypes.add(sub);
            }
            type.add("type", subTypes);
            types.add(type);
        }
        return types;
    }

    /**
     * Filters: typeId, subTypeId, brandid (0 or absent = any), mallType "1" (the procurement zone's
     * products only; "2" the whole mall), productAreaType
     * (an area under mallType "3", else a sub-type), labelId (0 = any), newUser=1, keys (in the
     * name). sorting: 1/11 sales down/up, 2/22 price down/up, 6/66 popularity down/up, 4 newest
     * (createTime),
     * else catalogue order. A page of PAGE_SIZE rows (pageNo).
     */
    static Object products(Req req) {
        String mallType = req.get("mallType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : req.store.table("products")) {
            if (!passes(req, p, "typeId", "typeId") || !passes(req, p, "subTypeId", "subTypeId")
                    || !passes(req, p, "brandid", "brandId") || !passes(req, p, "labelId", null)) {
                continue;
            }
            if ("1".equals(mallType) && !Store.matches(p, "mallType", mallType)) {
                continue;
            }
            Integer area = req.getInt("productAreaType");
            if (area != null && area != 0 && !Store.matches(p, "3".equals(mallType) ? "productAreaType" : "subTypeId", area)) {
                continue;
            }
            if (req.getInt("newUser", 0) == 1 && !Store.matches(p, "newUser", 1)) {
                continue;
            }
            String keys = req.get("keys");
            if (keys != null && !p.get("name").getAsString().contains(keys)) {
                continue;
            }
            found.add(p);
        }
        Comparator<JsonObject> order = null;
        switch (req.getInt("sorting", 0)) {
            case 1: order = by("sales").reversed(); break;
            case 11: order = by("sales"); break;
            case 2: order = by("price").reversed(); break;
            case 22: order = by("price"); break;
            case 6: order = by("popularity").reversed(); break;
            case 66: order = by("popularity"); break;
            case 4: order = by("createTime").reversed(); break;
            default: break;
        }
        if (order != null) {
            Collections.sort(found, order);
        }
        return req.page(found, PAGE_SIZE);
    }

    /** Whether the product passes the filter param (0 or absent = any); labelId is matched in labelIds. */
    private static boolean passes(Req req, JsonObject p, String param, String field) {
        Integer wanted = req.getInt(param);
        if (wanted == null || wanted == 0) {
            return true;
        }
        if (field != null) {
            return Store.matches(p, field, wanted);
        }
        JsonElement labels = p.get("labelIds");
        if (labels != null && labels.isJsonArray()) {
            for (JsonElement id : labels.getAsJsonArray()) {
                if (id.getAsInt() == wanted) {
                    return true;
                }
            }
        }
        return false;
    }

    /** By a number field (absent = 0), or by text for createTime. */
    private static Comparator<JsonObject> by(String field) {
        if (field.equals("createTime")) {
            return Comparator.comparing(p -> p.has(field) ? p.get(field).getAsString() : "");
        }
        return Comparator.comparingDouble(p -> p.has(field) ? p.get(field).getAsDouble() : 0);
    }

    /** uid → the products that user viewed, the latest first, each once. */
    static Object viewed(Req req) {
        JsonArray result = new JsonArray();
        Integer uid = req.getInt("uid");
        if (uid == null || uid == 0) {
            return result;
        }
        List<JsonObject> views = req.store.where("footprints", "uid", uid);
        Set<String> seen = new LinkedHashSet<>();
        for (int i = views.size() - 1; i >= 0; i--) {
            String productId = views.get(i).get("productId").getAsString();
            JsonObject p = req.store.byId("products", productId);
            if (p != null && seen.add(productId)) {
                JsonObject row = new JsonObject();
                row.addProperty("productId", p.get("id").getAsInt());
                row.add("name", p.get("name"));
                row.add("image", p.get("image"));
                row.add("price", p.get("price"));
                result.add(row);
            }
        }
        return result;
    }

    /** id, type → what a shared card shows. */
    static Object shareContent(Req req) {
        for (JsonObject row : req.store.where("shareContents", "id", req.needInt("id"))) {
            if (Store.matches(row, "type", req.needInt("type"))) {
                return row;
            }
        }
        throw new ShopError("no share content " + req.get("id") + "/" + req.get("type"));
    }
}
