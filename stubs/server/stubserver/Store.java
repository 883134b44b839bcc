// Stand-in for the shop's server: its state, named tables of JSON objects seeded from shop-data.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables are lists of rows; a row's "id" (a number) names it. Tables that shop-data.json does not
 * hold start empty when first used. A value matches a key when both read the same as text.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    /** Reads every top-level array of the file as a table. */
    public static Store load(Path file) throws IOException {
        Store store = new Store();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) {
                    continue;
                }
                List<JsonObject> rows = store.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** The rows of a table, live (add to or remove from it directly if you like). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** One more than the largest "id" of the table. */
    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            if (row.has("id") && !row.get("id").isJsonNull()) {
                max = Math.max(max, row.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    /** Adds the row, giving it a new "id" when it has none; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** The rows whose key reads as value (e.g. where("carts", "uid", 3)). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, key, value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose key reads as value, or null. */
    public synchronized JsonObject first(String table, String key, Object value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row with this id, or null. */
    public JsonObject byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** The row with this id; an unknown id is an error ("no such <table> <id>"). */
    public JsonObject need(String table, Object id) {
        JsonObject row = byId(table, id);
        if (row == null) {
            throw new ShopError("no such " + table + " " + id);
        }
        return row;
    }

    /** Removes the rows whose key reads as value; returns how many. */
    public synchronized int remove(String table, String key, Object value) {
        List<JsonObject> gone = where(table, key, value);
        table(table).removeAll(gone);
        return gone.size();
    }

    static boolean matches(JsonObject row, String key, Object value) {
        JsonElement v = row.get(key);
        if (v == null || v.isJsonNull() || value == null) {
            return v == null || v.isJsonNull() ? value == null : false;
        }
        String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        String wanted = String.valueOf(value);
        if (text.equals(wanted)) {
            return true;
        }
        try {
            return Double.parseDouble(text) == Double.parseDouble(wanted);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
