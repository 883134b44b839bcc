// Stand-in for the shop's server: one request's parameters (query string, urlencoded form, multipart).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app sends unset values as the text "null" (`x + ""`), so "null" and "" read as absent.
 * get* answer null (or the default) when absent; need* throw a ShopError ("missing parameter x").
 */
public class Req {

    /** The path asked for, e.g. /v5.0/product.do. */
    public final String path;
    /** The server's state. */
    public final Store store;
    /** Where the server answers, e.g. http://127.0.0.1:8095 (for URLs of uploaded files). */
    public final String serverUrl;

    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> files = new LinkedHashMap<>();
    String message;

    Req(String path, Store store, String serverUrl) {
        this.path = path;
        this.store = store;
        this.serverUrl = serverUrl;
    }

    /** The text of a parameter, or null when absent, empty or "null". */
    public String get(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    public String get(String name, String fallback) {
        String v = get(name);
        return v == null ? fallback : v;
    }

    public String need(String name) {
        String v = get(name);
        if (v == null) {
            throw new ShopError("missing parameter " + name);
        }
        return v;
    }

    public Integer getInt(String name) {
        String v = get(name);
        return v == null ? null : toInt(name, v);
    }

    public int getInt(String name, int fallback) {
        Integer v = getInt(name);
        return v == null ? fallback : v;
    }

    public int needInt(String name) {
        return toInt(name, need(name));
    }

    public long needLong(String name) {
        try {
            return Long.parseLong(need(name).trim());
        } catch (NumberFormatException e) {
            throw new ShopError("parameter " + name + " is not a number");
        }
    }

    public double getDouble(String name, double fallback) {
        String v = get(name);
        try {
            return v == null ? fallback : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ShopError("parameter " + name + " is not a number");
        }
    }

    /** The URL at which the server serves the file sent in this multipart part, or null. */
    public String file(String name) {
        return files.get(name);
    }

    /** Sets error_msg on a successful answer too (some screens toast it after success). */
    public void message(String text) {
        message = text;
    }

    /** The row of table "users" named by the parameter uid (required, must exist). */
    public JsonObject user() {
        return store.need("users", needInt("uid"));
    }

    /** Rows pageNo (from 1; absent = 1) of the list, size rows a page (absent = fallback). */
    public <T> List<T> page(List<T> all, int fallbackSize) {
        int pageNo = Math.max(1, getInt("pageNo", 1));
        int size = Math.max(1, getInt("size", fallbackSize));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int toInt(String name, String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ShopError("parameter " + name + " is not a number");
        }
    }
}
