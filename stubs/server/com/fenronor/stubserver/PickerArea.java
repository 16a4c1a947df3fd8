// Stub API server: the pickers (CarSelectFragment, CarColorSelectActivity, CarSourceActivity, CarTypeActivity): brands, series, models, colours, sources, levels.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** DataLoader and ApiClient callers: raw bodies. Data: models.json (the shared catalogue), picker.json. */
public class PickerArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("util/brand/list", this::brands);
        s.route("util/brand/find_series_by_brand", this::series);
        s.route("util/series/find_model_by_series", this::models);
        s.route("util/car/car_color", r -> StubReply.raw(r.data().file("picker").get("colors")));
        s.route("util/car/car_source", r -> StubReply.raw(r.data().file("picker").get("sources")));
        s.route("util/series/all_series_level", r -> StubReply.raw(r.data().file("models").get("levels")));
    }

    /**
     * {initial:["A",..],data:{"A":[{id,name}]}}: the catalogue's brands grouped by initial, in
     * letter order; unlimited=1 puts the "no limit" brand (id 0) first under "#".
     */
    StubReply brands(StubRequest r) {
        List<JsonObject> brands = r.data().list("models", "brands");
        Collections.sort(brands, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.str(a, "initial", "").compareTo(Json.str(b, "initial", ""));
            }
        });
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        if ("1".equals(r.param("unlimited", "0"))) {
            groups.put("#", new JsonArray());
            groups.get("#").add(Json.obj("id", 0, "name", "不限品牌"));
        }
        for (JsonObject b : brands) {
            String initial = Json.str(b, "initial", "#");
            if (!groups.containsKey(initial)) {
                groups.put(initial, new JsonArray());
            }
            groups.get(initial).add(Json.obj("id", b.get("id"), "name", b.get("name")));
        }
        return StubReply.raw(grouped(groups));
    }

    /** {keys:[brand name],data:{name:[{id,name,price_range_low,price_range_high}]}} of param brand; none gives data []. */
    StubReply series(StubRequest r) {
        JsonObject brand = find(r.data().list("models", "brands"), r.param("brand", ""));
        if (brand == null || Json.objects(brand.get("series")).isEmpty()) {
            return StubReply.raw(Json.obj("keys", new JsonArray(), "data", new JsonArray()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : Json.objects(brand.get("series"))) {
            double low = Double.MAX_VALUE, high = 0;
            for (JsonObject m : Json.objects(s.get("models"))) {
                low = Math.min(low, Json.num(m, "price", 0));
                high = Math.max(high, Json.num(m, "price", 0));
            }
            list.add(Json.obj("id", s.get("id"), "name", s.get("name"),
                    "price_range_low", high > 0 ? String.format("%.2f", low) : "",
                    "price_range_high", high > 0 ? String.format("%.2f", high) : ""));
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        groups.put(Json.str(brand, "name", ""), list);
        return StubReply.raw(grouped(groups));
    }

    /**
     * {keys:["2022款",..],data:{"2022款":[{id,name,full_name,price,liter,gear_type,min_reg_year,
     * max_reg_year,min_make_year,max_make_year}]},gears:[..],liters:{gear:[liters]}} of param
     * series, newest model year first; a model can be made and registered from its year to this year.
     */
    StubReply models(StubRequest r) {
        JsonObject series = null;
        for (JsonObject b : r.data().list("models", "brands")) {
            series = series == null ? find(Json.objects(b.get("series")), r.param("series", "")) : series;
        }
        List<JsonObject> models = series == null ? new ArrayList<JsonObject>() : Json.objects(series.get("models"));
        Collections.sort(models, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(b, "year", 0), Json.num(a, "year", 0));
            }
        });
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        Map<String, JsonArray> years = new LinkedHashMap<>();
        JsonObject liters = new JsonObject();
        JsonArray gears = new JsonArray();
        for (JsonObject m : models) {
            String year = Json.str(m, "year", "") + "款";
            if (!years.containsKey(year)) {
                years.put(year, new JsonArray());
            }
            int from = (int) Json.num(m, "year", thisYear);
            years.get(year).add(Json.obj("id", m.get("id"), "name", m.get("name"),
                    "full_name", Json.str(series, "name", "") + " " + Json.str(m, "name", ""),
                    "price", m.get("price"), "liter", m.get("liter"), "gear_type", m.get("gear_type"),
                    "min_reg_year", from, "max_reg_year", thisYear, "min_make_year", from, "max_make_year", thisYear));
            String gear = Json.str(m, "gear_type", "");
            if (!liters.has(gear)) {
                gears.add(gear);
                liters.add(gear, new JsonArray());
            }
            if (!liters.getAsJsonArray(gear).contains(m.get("liter"))) {
                liters.getAsJsonArray(gear).add(m.get("liter"));
            }
        }
        JsonObject out = grouped(years);
        out.add("gears", gears);
        out.add("liters", liters);
        return StubReply.raw(out);
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (Json.str(o, "id", "").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** {keys|initial: the group names in order, data: {name: items}} as the app's lists read it. */
    private static JsonObject grouped(Map<String, JsonArray> groups) {
        JsonArray keys = new JsonArray();
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            keys.add(g.getKey());
            data.add(g.getKey(), g.getValue());
        }
        return Json.obj("initial", keys, "keys", keys, "data", data);
    }
}
