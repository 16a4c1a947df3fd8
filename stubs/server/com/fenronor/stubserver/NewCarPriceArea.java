// Stub API server: new-car prices and dealer quotes (NewCarPriceActivity's tabs, SelectResultActivity, NewModelActivity, AskLowestCarPriceActivity, FreeAskLowestCarPriceActivity) over the model catalogue.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Models and guide prices: models.json; filters, 4S shops, partner platforms and purchase cities:
 * newcarprice.json. DataLoader callers get raw bodies, ApiClient array callers raw arrays.
 * Stored: "purchase_records" (the free lowest-price requests).
 */
public class NewCarPriceArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("util/brand/online_brand_list", this::brands);
        s.route("util/brand/find_online_series_by_brand", this::series);
        s.route("util/series/find_online_model_by_series", this::models);
        s.route("util/car_model/filter_condition", r -> StubReply.raw(r.data().file("newcarprice").get("filters")));
        s.route("util/car_model/model_filter_count", r -> StubReply.raw(Json.obj("count", matching(r).size())));
        s.route("util/car_model/model_filter_series_list", this::seriesList);
        s.route("util/sale_shop/online_shop_list", this::shops);
        s.route("purchase/group_purchase/purchase_all_partner_list", r -> StubReply.raw(partners(r, null, null)));
        s.route("purchase/group_purchase/purchase_validate_partner_list",
                r -> StubReply.raw(partners(r, r.param("city", ""), r.param("brand", ""))));
        s.route("util/city/list_purchase_cities",
                r -> StubReply.raw(r.data().limitedCities(r.data().file("newcarprice").getAsJsonArray("purchase_cities"))));
        s.route("purchase/group_purchase/add_record", this::addRecord);
    }

    /** One model of the catalogue with its brand and series. */
    static class Model {
        JsonObject brand;
        JsonObject series;
        JsonObject model;

        double price() {
            return Json.num(model, "price", 0);
        }

        /** "2.0T" gives "2.0". */
        String liter() {
            return Json.str(model, "liter", "").replaceAll("[^0-9.]", "");
        }

        int gear() {
            return "手动".equals(Json.str(model, "gear_type", "")) ? 1 : 2;
        }
    }

    static List<Model> catalogue(StubRequest r) {
        List<Model> all = new ArrayList<>();
        for (JsonObject b : r.data().list("models", "brands")) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                for (JsonObject m : Json.objects(s.get("models"))) {
                    Model x = new Model();
                    x.brand = b;
                    x.series = s;
                    x.model = m;
                    all.add(x);
                }
            }
        }
        return all;
    }

    /** {initial:[..], data:{A:[{id,name}]}, hot_brand_list:[{brand,title}]}: the brands that have models on sale. */
    StubReply brands(StubRequest r) {
        Map<String, JsonArray> groups = new TreeMap<>();
        JsonArray hot = new JsonArray();
        List<JsonElement> hotIds = new ArrayList<>();
        for (JsonElement id : r.data().file("newcarprice").getAsJsonArray("hot_brands")) {
            hotIds.add(id);
        }
        for (JsonObject b : r.data().list("models", "brands")) {
            String initial = Json.str(b, "initial", "#");
            if (!groups.containsKey(initial)) {
                groups.put(initial, new JsonArray());
            }
            groups.get(initial).add(Json.obj("id", b.get("id"), "name", b.get("name")));
            if (hotIds.contains(b.get("id"))) {
                hot.add(Json.obj("brand", b.get("id"), "title", b.get("name")));
            }
        }
        JsonArray initials = new JsonArray();
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            initials.add(g.getKey());
            data.add(g.getKey(), g.getValue());
        }
        return StubReply.raw(Json.obj("initial", initials, "data", data, "hot_brand_list", hot));
    }

    private static String levelName(StubRequest r, JsonElement level) {
        for (JsonObject l : r.data().list("models", "levels")) {
            if (l.get("id").equals(level)) {
                return Json.str(l, "name", "");
            }
        }
        return "其他";
    }

    /**
     * {keys:[level names], data:{level:[{id,name,price_range_low,price_range_high}]}}: the series
     * of a brand (param brand) grouped by level, with their lowest and highest guide prices.
     */
    StubReply series(StubRequest r) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject b : r.data().list("models", "brands")) {
            if (!Json.str(b, "id", "").equals(r.param("brand", ""))) {
                continue;
            }
            for (JsonObject s : Json.objects(b.get("series"))) {
                double low = Double.MAX_VALUE;
                double high = 0;
                for (JsonObject m : Json.objects(s.get("models"))) {
                    low = Math.min(low, Json.num(m, "price", 0));
                    high = Math.max(high, Json.num(m, "price", 0));
                }
                String group = levelName(r, s.get("level"));
                if (!groups.containsKey(group)) {
                    groups.put(group, new JsonArray());
                }
                groups.get(group).add(Json.obj("id", s.get("id"), "name", s.get("name"),
                        "price_range_low", String.valueOf(low), "price_range_high", String.valueOf(high)));
            }
        }
        if (groups.isEmpty()) {
            return StubReply.raw(Json.obj("keys", new JsonArray(), "data", new JsonArray()));
        }
        JsonArray keys = new JsonArray();
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            keys.add(g.getKey());
            data.add(g.getKey(), g.getValue());
        }
        return StubReply.raw(Json.obj("keys", keys, "data", data));
    }

    /** True when value ("a-b", or "a" for a lower bound; "" for none) holds x. */
    static boolean inRange(String value, double x) {
        if (value == null || value.trim().isEmpty()) {
            return true;
        }
        String[] ab = value.split("-");
        try {
            double low = Double.parseDouble(ab[0]);
            return x >= low && (ab.length < 2 || x <= Double.parseDouble(ab[1]));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** The models passing the condition filters of the request: price, level (id or name), liter, gear (field values 1 手动 / 2 自动, comma-separated). */
    static List<Model> matching(StubRequest r) {
        String level = r.param("level", "");
        List<String> gears = Arrays.asList(r.param("gear", "").split(","));
        List<Model> list = new ArrayList<>();
        for (Model m : catalogue(r)) {
            boolean gearOk = gears.contains("") || gears.contains(String.valueOf(m.gear()));
            boolean levelOk = level.isEmpty() || level.equals(Json.str(m.series, "level", ""))
                    || level.equals(levelName(r, m.series.get("level")));
            double liter = m.liter().isEmpty() ? 0 : Double.parseDouble(m.liter());
            if (gearOk && levelOk && inRange(r.param("price", ""), m.price()) && inRange(r.param("liter", ""), liter)) {
                list.add(m);
            }
        }
        return list;
    }

    /** [{series_id,series_name,lowest_price,highest_price,count}] of the series with matching models, cheapest first. */
    StubReply seriesList(StubRequest r) {
        Map<String, JsonObject> bySeries = new LinkedHashMap<>();
        for (Model m : matching(r)) {
            String id = Json.str(m.series, "id", "");
            JsonObject s = bySeries.get(id);
            if (s == null) {
                s = Json.obj("series_id", m.series.get("id"), "series_name", m.series.get("name"),
                        "lowest_price", m.price(), "highest_price", m.price(), "count", 0);
                bySeries.put(id, s);
            }
            s.addProperty("lowest_price", Math.min(Json.num(s, "lowest_price", 0), m.price()));
            s.addProperty("highest_price", Math.max(Json.num(s, "highest_price", 0), m.price()));
            s.addProperty("count", (int) Json.num(s, "count", 0) + 1);
        }
        List<JsonObject> list = new ArrayList<>(bySeries.values());
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(a, "lowest_price", 0), Json.num(b, "lowest_price", 0));
            }
        });
        return StubReply.raw(Json.array(list));
    }

    /**
     * {modelGroup:{year:[model]}, yearFilterList, literFilterList, gearTypeFilterList}: the
     * models of a series (param series) that pass the condition filters sent with it, newest
     * year first; each model {brand_id,brand_name,series_id,series_name,model_id,model_name,
     * price,year,liter,gear_type,highlight_config}.
     */
    StubReply models(StubRequest r) {
        Map<Integer, JsonArray> byYear = new TreeMap<>(Collections.<Integer>reverseOrder());
        List<String> liters = new ArrayList<>();
        List<Integer> gears = new ArrayList<>();
        for (Model m : matching(r)) {
            if (!Json.str(m.series, "id", "").equals(r.param("series", ""))) {
                continue;
            }
            int year = (int) Json.num(m.model, "year", 0);
            if (!byYear.containsKey(year)) {
                byYear.put(year, new JsonArray());
            }
            JsonArray highlights = new JsonArray();
            highlights.add(Json.str(m.model, "liter", ""));
            highlights.add(Json.str(m.model, "gear_type", ""));
            byYear.get(year).add(Json.obj("brand_id", m.brand.get("id"), "brand_name", m.brand.get("name"),
                    "series_id", m.series.get("id"), "series_name", m.series.get("name"),
                    "model_id", m.model.get("id"), "model_name", m.model.get("name"),
                    "price", String.valueOf(m.price()), "year", year, "liter", m.liter(),
                    "gear_type", m.gear(), "highlight_config", highlights));
            if (!liters.contains(m.liter())) {
                liters.add(m.liter());
            }
            if (!gears.contains(m.gear())) {
                gears.add(m.gear());
            }
        }
        JsonObject group = new JsonObject();
        JsonArray years = new JsonArray();
        for (Map.Entry<Integer, JsonArray> y : byYear.entrySet()) {
            years.add(y.getKey());
            group.add(String.valueOf(y.getKey()), y.getValue());
        }
        Collections.sort(liters);
        Collections.sort(gears);
        JsonArray literList = new JsonArray();
        liters.forEach(literList::add);
        JsonArray gearList = new JsonArray();
        gears.forEach(gearList::add);
        return StubReply.raw(Json.obj("modelGroup", group, "yearFilterList", years,
                "literFilterList", literList, "gearTypeFilterList", gearList));
    }

    private static Model model(StubRequest r, String modelId) {
        for (Model m : catalogue(r)) {
            if (Json.str(m.model, "id", "").equals(modelId)) {
                return m;
            }
        }
        return null;
    }

    private static boolean holds(JsonObject item, String key, String id) {
        JsonArray ids = item.getAsJsonArray(key);
        if (ids == null || ids.size() == 0) {
            return true;
        }
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * [{dealer_name,price,dealer_address,tel}]: the 4S shops of the city (param city, an id) that
     * sell the model's brand (param model), each quoting the guide price less its discount
     * (万元, two decimals), lowest quote first.
     */
    StubReply shops(StubRequest r) {
        Model m = model(r, r.param("model", ""));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : r.data().list("newcarprice", "shops")) {
            if (m != null && Json.str(shop, "city", "").equals(r.param("city", ""))
                    && holds(shop, "brands", Json.str(m.brand, "id", ""))) {
                double quote = Math.round(m.price() * (1 - Json.num(shop, "discount", 0)) * 100) / 100.0;
                list.add(Json.obj("dealer_name", shop.get("dealer_name"), "price", String.valueOf(quote),
                        "dealer_address", shop.get("dealer_address"), "tel", shop.get("tel")));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(a, "price", 0), Json.num(b, "price", 0));
            }
        });
        return StubReply.raw(Json.array(list));
    }

    /** [{channel_id,channel_name}]: every platform, or (city and brand given) those serving both. */
    static JsonArray partners(StubRequest r, String city, String brand) {
        JsonArray out = new JsonArray();
        for (JsonObject p : r.data().list("newcarprice", "partners")) {
            if (city == null || (holds(p, "cities", city) && holds(p, "brands", brand))) {
                out.add(Json.obj("channel_id", p.get("channel_id"), "channel_name", p.get("channel_name")));
            }
        }
        return out;
    }

    /**
     * Stores a free lowest-price request: city (purchase city), brand, series, model,
     * purchase_plats (channel ids serving that city and brand, comma-separated; the app puts a comma before each), customer_name,
     * customer_tel, app_entrance. Success {status:true,message}.
     */
    StubReply addRecord(StubRequest r) {
        String tel = r.param("customer_tel", "");
        String city = r.param("city", "");
        if (!tel.matches("1\\d{10}")) {
            return StubReply.fail("请输入正确的手机号码");
        }
        if (r.param("customer_name", "").isEmpty()) {
            return StubReply.fail("请输入姓名");
        }
        if (!holds(r.data().file("newcarprice"), "purchase_cities", city)) {
            return StubReply.fail("该城市暂未开通询底价服务");
        }
        Model m = model(r, r.param("model", ""));
        if (m == null) {
            return StubReply.fail("请选择车型");
        }
        JsonArray served = partners(r, city, Json.str(m.brand, "id", ""));
        JsonArray plats = new JsonArray();
        for (String id : r.param("purchase_plats", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            boolean known = false;
            for (JsonElement p : served) {
                known |= Json.str(p.getAsJsonObject(), "channel_id", "").equals(id.trim());
            }
            if (!known) {
                return StubReply.fail("请选择询价平台");
            }
            plats.add(id.trim());
        }
        if (plats.size() == 0) {
            return StubReply.fail("请选择询价平台");
        }
        r.store().add("purchase_records", Json.obj("city", city, "brand", m.brand.get("id"),
                "series", m.series.get("id"), "model", m.model.get("id"), "model_name", m.model.get("name"),
                "purchase_plats", plats, "customer_name", r.param("customer_name", ""),
                "customer_tel", tel, "app_entrance", r.param("app_entrance", "")));
        return StubReply.raw(Json.obj("status", true, "message", "提交成功，平台将尽快为您报价"));
    }
}
