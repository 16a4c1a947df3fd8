// Stub API server: market data and car-owner tools (CarRankActivity and its sub-ranks, OilPriceActivity, EmergencyPhoneActivity, ListActivity).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ApiClient and DataLoader callers: raw bodies, failure {status:false,error}. Data: market.json
 * ("series": per series of models.json its maker_type (1 domestic, 2 joint, 3 imported),
 * failure_rate, fuel range, residual rates of years 1-5 and used-car sales by province id;
 * "growth" by province id; "oil" prices by province; "emergency"; "apps"; "articles").
 */
public class MarketArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("used_car_rank", this::overview);
        s.route("used_car_rank/hot_brand_sale_rank", r -> StubReply.raw(brandRank(r, r.param("prov_id", ""), r.intParam("rank_length", 5))));
        s.route("used_car_rank/hot_series_sale_rank", r -> StubReply.raw(seriesRank(r, r.param("prov_id", ""), r.intParam("rank_length", 5))));
        s.route("used_car_rank/failure_rate_rank", r -> StubReply.raw(failureRank(r, r.param("maker_type", ""), r.intParam("rank_length", 5))));
        s.route("used_car_rank/fuel_rate_rank", this::fuelRank);
        s.route("used_car_rank/series_residual_rank", this::residualRank);
        s.route("oil/get_oil_by_prov", this::oil);
        s.route("api/lib/emergency_tel", r -> StubReply.raw(r.data().file("market").getAsJsonObject("emergency")));
        s.route("apps", r -> StubReply.raw(Json.array(StubData.page(r.data().list("market", "apps"), r.intParam("page", 1), 10))));
        s.route("article", this::articles);
    }

    /** The series of market.json with brand_id, brand_name, series_name and level from models.json. */
    static List<JsonObject> series(StubRequest r) {
        Map<String, JsonObject> catalogue = new LinkedHashMap<>();
        for (JsonObject b : r.data().list("models", "brands")) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                catalogue.put(Json.str(s, "id", ""), Json.obj("brand_id", b.get("id"), "brand_name", b.get("name"),
                        "series_id", s.get("id"), "series_name", s.get("name"), "level", s.get("level")));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.data().list("market", "series")) {
            JsonObject s = catalogue.get(Json.str(m, "series_id", ""));
            if (s != null) {
                for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                    s.add(e.getKey(), e.getValue());
                }
                list.add(s);
            }
        }
        return list;
    }

    /** Used cars of the series sold in the province (all provinces for an empty or unknown id "0"). */
    static long sales(JsonObject series, String provId) {
        long n = 0;
        for (Map.Entry<String, JsonElement> e : series.getAsJsonObject("sales").entrySet()) {
            if (provId.isEmpty() || provId.equals("0") || provId.equals(e.getKey())) {
                n += e.getValue().getAsLong();
            }
        }
        return n;
    }

    private static JsonArray top(List<JsonObject> items, Comparator<JsonObject> order, int length, String... fields) {
        items.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject o : items.subList(0, Math.min(Math.max(length, 0), items.size()))) {
            JsonObject row = new JsonObject();
            for (String f : fields) {
                row.add(f, o.get(f));
            }
            out.add(row);
        }
        return out;
    }

    /** [{series_id,series_name,brand_id,brand_name}] of the series most sold in the province. */
    JsonArray seriesRank(StubRequest r, String provId, int length) {
        List<JsonObject> sold = new ArrayList<>();
        for (JsonObject s : series(r)) {
            if (sales(s, provId) > 0) {
                sold.add(s);
            }
        }
        return top(sold, Comparator.comparingLong((JsonObject s) -> -sales(s, provId)), length,
                "brand_id", "brand_name", "series_id", "series_name");
    }

    /** [{brand_id,brand_name}] of the brands most sold in the province (sales of their series summed). */
    JsonArray brandRank(StubRequest r, String provId, int length) {
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        for (JsonObject s : series(r)) {
            String id = Json.str(s, "brand_id", "");
            if (!brands.containsKey(id)) {
                brands.put(id, Json.obj("brand_id", s.get("brand_id"), "brand_name", s.get("brand_name"), "sold", 0));
            }
            JsonObject b = brands.get(id);
            b.addProperty("sold", b.get("sold").getAsLong() + sales(s, provId));
        }
        List<JsonObject> sold = new ArrayList<>();
        for (JsonObject b : brands.values()) {
            if (b.get("sold").getAsLong() > 0) {
                sold.add(b);
            }
        }
        return top(sold, Comparator.comparingLong((JsonObject b) -> -b.get("sold").getAsLong()), length,
                "brand_id", "brand_name");
    }

    /** The series of a maker type (all for an empty one) with the lowest failure rate first. */
    JsonArray failureRank(StubRequest r, String makerType, int length) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : series(r)) {
            if (makerType.isEmpty() || makerType.equals(Json.str(s, "maker_type", ""))) {
                list.add(s);
            }
        }
        return top(list, Comparator.comparingDouble((JsonObject s) -> Json.num(s, "failure_rate", 0)), length,
                "brand_id", "brand_name", "series_id", "series_name", "failure_rate");
    }

    /**
     * {total_sale_car_count, relative_increased_rate, brand_hot_sale_rank (5),
     * series_failure_rate_rank (joint makers, 5), price_residual_series_levels, fuel_series_levels}
     * for param prov_id; the level lists name the levels that have ranked series.
     */
    StubReply overview(StubRequest r) {
        String provId = r.param("prov_id", "");
        long total = 0;
        for (JsonObject s : series(r)) {
            total += sales(s, provId);
        }
        JsonObject growth = r.data().file("market").getAsJsonObject("growth");
        JsonArray levels = new JsonArray();
        for (JsonObject level : r.data().list("models", "levels")) {
            if (!levelSeries(r, Json.str(level, "id", "")).isEmpty()) {
                levels.add(Json.obj("name", level.get("name")));
            }
        }
        return StubReply.raw(Json.obj("total_sale_car_count", total,
                "relative_increased_rate", growth.has(provId) ? growth.get(provId) : Json.el(0),
                "brand_hot_sale_rank", brandRank(r, provId, 5),
                "series_failure_rate_rank", failureRank(r, "2", 5),
                "price_residual_series_levels", levels, "fuel_series_levels", levels));
    }

    private static List<JsonObject> levelSeries(StubRequest r, String level) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : series(r)) {
            if (level.isEmpty() || level.equals(Json.str(s, "level", ""))) {
                list.add(s);
            }
        }
        return list;
    }

    /** [{series..., fuel_average_range}] of the level (param car_level, a level id), most frugal first. */
    StubReply fuelRank(StubRequest r) {
        return StubReply.raw(top(levelSeries(r, r.param("car_level", "")),
                Comparator.comparingDouble((JsonObject s) -> Double.parseDouble(Json.str(s, "fuel_average_range", "0").split("-")[0])),
                r.intParam("rank_length", 10), "brand_id", "brand_name", "series_id", "series_name", "fuel_average_range"));
    }

    /**
     * [{series..., data:[{residual_rate}] of years 1-5}] of the level's series sold in the province,
     * highest mean residual rate first.
     */
    StubReply residualRank(StubRequest r) {
        String provId = r.param("prov_id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : levelSeries(r, r.param("car_level", ""))) {
            if (sales(s, provId) > 0) {
                JsonArray data = new JsonArray();
                for (JsonElement rate : s.getAsJsonArray("residual")) {
                    data.add(Json.obj("residual_rate", rate.getAsString() + "%"));
                }
                s.add("data", data);
                list.add(s);
            }
        }
        return StubReply.raw(top(list, Comparator.comparingDouble((JsonObject s) -> -mean(s.getAsJsonArray("residual"))),
                r.intParam("rank_length", 10), "brand_id", "brand_name", "series_id", "series_name", "data"));
    }

    private static double mean(JsonArray values) {
        double sum = 0;
        for (JsonElement v : values) {
            sum += v.getAsDouble();
        }
        return values.size() == 0 ? 0 : sum / values.size();
    }

    /** {update_time, data:{grade: price}} of param prov_name; an unknown province is refused. */
    StubReply oil(StubRequest r) {
        JsonObject oil = r.data().file("market").getAsJsonObject("oil");
        String prov = r.param("prov_name", "");
        if (!oil.getAsJsonObject("provinces").has(prov)) {
            return StubReply.fail("暂无该省油价");
        }
        return StubReply.raw(Json.obj("update_time", oil.get("update_time"), "data", oil.getAsJsonObject("provinces").get(prov)));
    }

    /** {articles:[{id,url,title,pic_url,post_date,visit_times}]} of param category, newest first, 10 a page. */
    StubReply articles(StubRequest r) {
        String category = r.param("category", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : r.data().list("market", "articles")) {
            if (category.isEmpty() || category.equals(Json.str(a, "category", ""))) {
                list.add(Json.without(a, "category"));
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "post_date", "")).reversed());
        return StubReply.raw(Json.obj("articles", Json.array(StubData.page(list, r.intParam("page", 1), 10))));
    }
}
