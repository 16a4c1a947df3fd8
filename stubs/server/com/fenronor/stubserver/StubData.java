// Stub API server: reads the small JSON data files and offers the list helpers (city filter, paging, city lists).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Files are read on each use, so they can be edited while the server runs. In their text
 * "{base}" becomes this server's base URL and "{scheme}" the app's URL scheme (system property stub.scheme, set by the host).
 */
public class StubData {
    private final File dir;
    private final String base;

    StubData(File dir, String base) {
        this.dir = dir;
        this.base = base;
    }

    public String base() {
        return base;
    }

    public File dir() {
        return dir;
    }

    /** data/<name>.json as an object. */
    public JsonObject file(String name) {
        String text = read(name);
        if (text.contains("{scheme}")) {
            String scheme = System.getProperty("stub.scheme", "");
            text = text.replace("{scheme}", scheme);
        }
        return new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub data file missing: " + name + ".json in " + dir, e);
        }
    }

    /** A file's list, e.g. list("sell", "channels"). */
    public List<JsonObject> list(String file, String key) {
        return Json.objects(file(file).get(key));
    }

    /** True when the item has no "cities" list, an empty one, or one holding cityId. */
    public static boolean forCity(JsonObject item, String cityId) {
        JsonElement cities = item.get("cities");
        if (cities == null || !cities.isJsonArray() || cities.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement c : cities.getAsJsonArray()) {
            if (c.getAsString().equals(cityId)) {
                return true;
            }
        }
        return false;
    }

    /** True when today is within the item's optional "start"/"end" dates (yyyy-MM-dd, inclusive). */
    public static boolean activeToday(JsonObject item) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String start = Json.str(item, "start", "");
        String end = Json.str(item, "end", "");
        return (start.isEmpty() || start.compareTo(today) <= 0) && (end.isEmpty() || end.compareTo(today) >= 0);
    }

    /** Page `page` (from 1) of `size` items; out of range gives an empty page. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(size, 1));
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + Math.max(size, 1))));
    }

    /** The city of cities.json with this id, or null. */
    public JsonObject city(String id) {
        for (JsonObject c : list("cities", "cities")) {
            if (Json.str(c, "id", "").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The "limited-city" answer of a city list of cities.json ("lists"): {initial:["B",..],
     * group:{"B":[{id,name,prov}]}}, initials in order, cities in file order within a group.
     */
    public JsonObject limitedCities(String listName) {
        return limitedCities(file("cities").getAsJsonObject("lists").getAsJsonArray(listName));
    }

    /** The same answer for a list of city ids kept in an area's own data file. */
    public JsonObject limitedCities(JsonArray cityIds) {
        JsonObject file = file("cities");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : cityIds) {
            ids.add(e.getAsString());
        }
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonObject c : Json.objects(file.get("cities"))) {
            if (ids.contains(Json.str(c, "id", ""))) {
                String initial = Json.str(c, "initial", "#");
                if (!groups.containsKey(initial)) {
                    groups.put(initial, new JsonArray());
                }
                groups.get(initial).add(Json.obj("id", c.get("id"), "name", c.get("name"), "prov", c.get("prov_id")));
            }
        }
        JsonArray initials = new JsonArray();
        JsonObject group = new JsonObject();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            initials.add(g.getKey());
            group.add(g.getKey(), g.getValue());
        }
        return Json.obj("initial", initials, "group", group);
    }

    /** Minimal HTML page for the web views (covers, shops, cars). */
    public static String htmlPage(String title, List<String> paragraphs) {
        return htmlPage(title, paragraphs, "");
    }

    /** The page with a script of its own after its paragraphs (the app's bridges it calls). */
    public static String htmlPage(String title, List<String> paragraphs, String script) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head><body><h2>").append(escape(title)).append("</h2>");
        for (String p : paragraphs) {
            sb.append("<p>").append(escape(p)).append("</p>");
        }
        if (!script.isEmpty()) {
            sb.append("<script>").append(script).append("</script>");
        }
        return sb.append("</body></html>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The lowercase hex SHA-256 digest of the text, as the app's Crypt signs it. */
    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
