// Stub API server: the user's favourite cars (FavoriteActivity, car detail) and car subscriptions (SubscriptionActivity, the subscribe forms).
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DataLoader callers: raw bodies, failure {status:false,error}. Every path needs the logged-in
 * user (StubRequest.user()). Store kinds: "favorites" {tel, car_id, car_tel, comments} and
 * "subscriptions" {tel, sub_key, the subscription's fields as subscribe_authorized/list answers}.
 */
public class FavoriteArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("favorite_authorized/list", this::favorites);
        s.route("favorite_authorized/add", this::addFavorite);
        s.route("favorite_authorized/del", this::deleteFavorites);
        s.route("favorite_authorized/add_comments", this::comment);
        s.route("favorite_authorized/is_collected", this::isCollected);
        s.route("subscribe_authorized/list", this::subscriptions);
        s.route("subscribe_authorized/add", this::subscribe);
        s.route("subscribe_authorized/del", this::unsubscribe);
    }

    /** The records of a kind that belong to this phone, oldest first. */
    static List<JsonObject> mine(StubRequest r, String kind, String tel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : r.store().list(kind)) {
            if (tel.equals(Json.str(record, "tel", ""))) {
                out.add(record);
            }
        }
        return out;
    }

    private static JsonObject favorite(StubRequest r, String tel, String carId) {
        for (JsonObject f : mine(r, "favorites", tel)) {
            if (carId.equals(Json.str(f, "car_id", ""))) {
                return f;
            }
        }
        return null;
    }

    /** The list's sort names and the cars.json fields CarArea.sort orders by. */
    private static final String[][] SORTS = {{"vpr", "vprSort"}, {"price", "priceSort"},
            {"register_date", "regDateSort"}, {"mile_age", "mileSort"}, {"update_time", "postDateSort"},
            {"price_reduce_rate", "reduceRate"}};

    /** {data:[car]}: the favourite cars with their remarks, last added first, or sorted by sort/order. */
    StubReply favorites(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject f : mine(r, "favorites", tel)) {
            JsonObject car = CarArea.car(r, Json.str(f, "car_id", ""));
            if (car != null) {
                car.addProperty("comments", Json.str(f, "comments", ""));
                cars.add(0, car);
            }
        }
        String sort = r.param("sort", "");
        for (String[] s : SORTS) {
            if (s[0].equals(sort)) {
                r.params.put(s[1], r.param("order", "desc"));
                CarArea.sort(r, cars);
            }
        }
        return StubReply.raw(Json.obj("data", Json.array(cars)));
    }

    StubReply addFavorite(StubRequest r) {
        String tel = r.user();
        String carId = r.param("carId", "");
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        if (CarArea.car(r, carId) == null) {
            return StubReply.fail("车源不存在");
        }
        if (favorite(r, tel, carId) == null) {
            r.store().add("favorites", Json.obj("tel", tel, "car_id", carId, "car_tel", r.param("car_tel", ""), "comments", ""));
        }
        return StubReply.raw(Json.obj("status", true, "message", "收藏成功"));
    }

    /** Removes the favourites of carId (ids joined by commas). */
    StubReply deleteFavorites(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        for (String id : r.param("carId", "").split(",")) {
            JsonObject f = favorite(r, tel, id.trim());
            if (f != null) {
                r.store().remove("favorites", f);
            }
        }
        return StubReply.raw(Json.obj("status", true, "message", "删除成功"));
    }

    StubReply comment(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        JsonObject f = favorite(r, tel, r.param("carId", ""));
        if (f == null) {
            return StubReply.fail("该车不在收藏中");
        }
        f.addProperty("comments", r.param("comments", ""));
        return StubReply.raw(Json.obj("status", true, "message", "备注已保存"));
    }

    StubReply isCollected(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        return StubReply.raw(Json.obj("status", true, "exist", favorite(r, tel, r.param("carId", "")) != null ? 1 : 0));
    }

    /** [subscription]: the user's subscriptions, last added first. */
    StubReply subscriptions(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : mine(r, "subscriptions", tel)) {
            out.add(Json.without(s, "tel", "id", "add_time"));
        }
        Collections.reverse(out);
        return StubReply.raw(Json.array(out));
    }

    /** The param, or "0" (no limit) when absent. */
    private static String any(StubRequest r, String... names) {
        for (String n : names) {
            if (!r.param(n, "").isEmpty()) {
                return r.param(n, "");
            }
        }
        return "0";
    }

    /** Stores the conditions with the names of the brand, series, model and city; the same conditions twice are refused. */
    StubReply subscribe(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        JsonObject sub = Json.obj("prov_id", any(r, "prov"), "city_id", any(r, "city"), "brand_id", any(r, "brand"),
                "series_id", any(r, "series"), "model_id", any(r, "model"), "car_age", any(r, "year"),
                "car_price", any(r, "price"), "car_mile", any(r, "mile"), "car_liter", any(r, "liter"),
                "gear_type", any(r, "gear"), "ds", any(r, "ds"),
                "seller_type", any(r, "sellerType"), "level", any(r, "level"), "color", any(r, "color"),
                "car_source", any(r, "carSource"),
                // engine 0 is 自然吸气 and fuel type 0 petrol (Constant.bookEngineItem, bookOilItem), so no limit stays empty
                "engine_type", r.param("engine", ""),
                "fuel_type", r.param("fuel_type", "").isEmpty() ? r.param("fuelType", "") : r.param("fuel_type", ""),
                "maker_type", any(r, "maker_type", "makerType"));
        for (JsonObject old : mine(r, "subscriptions", tel)) {
            if (Json.without(old, "tel", "id", "add_time", "sub_key", "has_new", "city_name", "prov_name",
                    "brand_name", "series_name", "model_name").equals(sub)) {
                return StubReply.fail("已订阅过相同条件");
            }
        }
        JsonObject city = r.data().city(Json.str(sub, "city_id", ""));
        sub.addProperty("city_name", Json.str(city, "name", ""));
        sub.addProperty("prov_name", Json.str(city, "prov_name", ""));
        for (String name : new String[]{"brand_name", "series_name", "model_name"}) {
            sub.addProperty(name, "");
        }
        for (JsonObject b : r.data().list("models", "brands")) {
            if (Json.str(b, "id", "").equals(Json.str(sub, "brand_id", ""))) {
                sub.add("brand_name", b.get("name"));
                for (JsonObject s : Json.objects(b.get("series"))) {
                    if (Json.str(s, "id", "").equals(Json.str(sub, "series_id", ""))) {
                        sub.add("series_name", s.get("name"));
                        for (JsonObject m : Json.objects(s.get("models"))) {
                            if (Json.str(m, "id", "").equals(Json.str(sub, "model_id", ""))) {
                                sub.add("model_name", m.get("name"));
                            }
                        }
                    }
                }
            }
        }
        sub.addProperty("has_new", "0");
        sub.addProperty("tel", tel);
        JsonObject stored = r.store().add("subscriptions", sub);
        stored.addProperty("sub_key", "sub" + stored.get("id").getAsString());
        return StubReply.raw(Json.obj("status", true, "message", "订阅成功"));
    }

    /** Removes the subscriptions of subKey (keys joined by commas). */
    StubReply unsubscribe(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        List<String> keys = java.util.Arrays.asList(r.param("subKey", "").split(","));
        int removed = 0;
        for (JsonObject s : mine(r, "subscriptions", tel)) {
            if (keys.contains(Json.str(s, "sub_key", "")) && r.store().remove("subscriptions", s)) {
                removed++;
            }
        }
        return removed == 0 ? StubReply.fail("订阅不存在") : StubReply.raw(Json.obj("status", true, "message", "已取消订阅"));
    }
}
