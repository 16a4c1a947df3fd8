// Stub API server: the used-car market (car list with filters, sort and pages, nearby cars, counts, browse history, buy cities).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DataLoader callers: raw bodies, failure {status:false,error}. Data: cars.json ("cars", "topics",
 * "accuse_reasons"), picker.json ("sources": the listing platforms),
 * models.json (brand, series and model of each car), cities.json ("lists.buy").
 */
public class CarArea implements StubServer.Area {

    static final int PAGE_SIZE = 20;

    @Override
    public void register(StubServer s) {
        s.route("car/car_list", this::carList);
        s.route("util/car/find_recommend_car_by_city", this::nearCars);
        s.route("util/car/mixed_car_count", this::count);
        s.route("util/car/view_history_cars", this::historyCars);
        s.route("util/city/list_buy_city", r -> StubReply.raw(r.data().limitedCities("buy")));
        s.route("app/cardetail/getinfo/*", this::detail);
        s.route("cardetail/load_recommend_cars", this::recommend);
        s.route("util/car/get_car_imgs", this::images);
        s.route("util/car/compare_cars", this::compare);
        s.route("api/lib/util/car/log_call", this::logCall);
        s.route("price_notify_authorized/is_open", r -> priceNotify(r, null));
        s.route("price_notify_authorized/open", r -> priceNotify(r, true));
        s.route("price_notify_authorized/close", r -> priceNotify(r, false));
        s.route("api/lib/car_accuse_authorized/accuse_reason", r -> StubReply.hr(Json.array(r.data().list("cars", "accuse_reasons"))));
        s.route("api/lib/car_accuse_authorized/accuse", this::accuse);
        s.route("util/brand/hot_search_list", this::hotSearch);
        s.route("util/fuzzy/brand_or_series", this::fuzzy);
        s.route("api/lib/util/car/hotcarsource", this::hotSources);
        s.route("car/worth_car_list", this::worthCars);
        s.route("buy_car_seminar", this::topics);
        s.route("util/dealer/list", this::dealers);
        s.route("util/city/order_buy_car_city", this::viewingCities);
        s.route("buy_car/order", this::bookViewing);
    }

    /** Every car of cars.json as the app reads a listing, in file order. */
    static List<JsonObject> cars(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject models = r.data().file("models");
        for (JsonObject car : r.data().list("cars", "cars")) {
            out.add(view(r, car, models));
        }
        return out;
    }

    /** The car with this id, or null. */
    static JsonObject car(StubRequest r, String id) {
        for (JsonObject c : cars(r)) {
            if (Json.str(c, "id", "").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A car with the fields of every listing reader (car list, nearby list, history, detail): names
     * from models.json and cities.json, eval_price from the new-car price by 12% a year and 2% per
     * 10k km, vpr the eval price against the asking price (0.5 = fair, as a fraction), photos
     * under /static.
     */
    static JsonObject view(StubRequest r, JsonObject car, JsonObject models) {
        JsonObject v = car.deepCopy();
        String id = Json.str(car, "id", "");
        int modelId = (int) Json.num(car, "model", 0);
        for (JsonObject b : Json.objects(models.get("brands"))) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                for (JsonObject m : Json.objects(s.get("models"))) {
                    if ((int) Json.num(m, "id", 0) == modelId) {
                        v.add("brand", b.get("id"));
                        v.add("brand_id", b.get("id"));
                        v.add("brand_name", b.get("name"));
                        v.add("series", s.get("id"));
                        v.add("series_id", s.get("id"));
                        v.add("series_name", s.get("name"));
                        v.add("level", s.get("level"));
                        v.add("model_id", m.get("id"));
                        v.addProperty("model_name", Json.str(s, "name", "") + " " + Json.str(m, "name", ""));
                        v.add("model_price", m.get("price"));
                        v.add("liter", m.get("liter"));
                        v.add("gear_type", m.get("gear_type"));
                    }
                }
            }
        }
        JsonObject city = r.data().city(Json.str(car, "city", ""));
        v.addProperty("city_name", Json.str(city, "name", ""));
        v.addProperty("cityName", Json.str(city, "name", ""));
        v.addProperty("prov", Json.str(city, "prov_id", "0"));
        v.addProperty("provName", Json.str(city, "prov_name", ""));
        double price = Json.num(car, "price", 0);
        double eval = evalPrice(Json.num(v, "model_price", 0), Json.str(car, "reg_date", ""), Json.num(car, "mile", 0), 0);
        v.addProperty("eval_price", eval);
        v.addProperty("next_year_eval_price", evalPrice(Json.num(v, "model_price", 0), Json.str(car, "reg_date", ""),
                Json.num(car, "mile", 0), 1));
        v.addProperty("vpr", price <= 0 ? 0 : Math.max(0, Math.min(99, Math.round(50 + (eval - price) / price * 100))) / 100.0);
        v.addProperty("mile_age", Json.str(car, "mile", "0"));
        v.addProperty("register_date", Json.str(car, "reg_date", ""));
        v.addProperty("update_time", Json.str(car, "post_time", ""));
        v.addProperty("update_date", Json.str(car, "post_time", ""));
        v.addProperty("title", Json.str(v, "model_name", ""));
        v.addProperty("url", r.data().base() + "/h5/page?id=car&car_id=" + id);
        v.addProperty("tel_url", "tel:" + Json.str(car, "tel", ""));
        v.addProperty("source_name", sourceName(r, Json.str(car, "car_source", "")));
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= (int) Json.num(car, "pics", 1); i++) {
            pics.add(r.data().base() + "/static/car_" + id + "_" + i + ".png?w=320&h=240");
        }
        v.add("picUrls", pics);
        v.addProperty("pic_url", pics.size() > 0 ? pics.get(0).getAsString() : "");
        for (String empty : new String[]{"audit_date", "tlci_date", "comments"}) {
            v.addProperty(empty, "");
        }
        v.addProperty("authorized", Json.num(car, "seller_type", 1) == 2 ? 1 : 0);
        return v;
    }

    /** New price x 0.88 per year of age (plus yearsLater) x (1 - 2% per 10k km), in 10k yuan, two decimals. */
    static double evalPrice(double newPrice, String regDate, double mile, int yearsLater) {
        Calendar now = Calendar.getInstance();
        double age = yearsLater;
        try {
            String[] ym = regDate.split("-");
            age += now.get(Calendar.YEAR) - Integer.parseInt(ym[0])
                    + (now.get(Calendar.MONTH) + 1 - Integer.parseInt(ym[1])) / 12.0;
        } catch (RuntimeException e) {
            age += 0;
        }
        double v = newPrice * Math.pow(0.88, Math.max(0, age)) * Math.max(0.3, 1 - 0.02 * mile);
        return Math.round(v * 100) / 100.0;
    }

    static String sourceName(StubRequest r, String code) {
        for (JsonObject s : r.data().list("picker", "sources")) {
            if (code.equals(Json.str(s, "car_source", ""))) {
                return Json.str(s, "source_name", "");
            }
        }
        return "";
    }

    /** Sorts the objects by a numeric field, highest first. */
    static void mostFirst(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(b, field, 0), Json.num(a, field, 0));
            }
        });
    }

    /** "5-10" gives [5,10]; "30" gives [30, max]; blank or "0" gives null (no limit). */
    static double[] range(String value) {
        if (value == null || value.trim().isEmpty() || value.trim().equals("0") || value.contains("不限")) {
            return null;
        }
        String[] p = value.trim().split("-");
        try {
            return new double[]{Double.parseDouble(p[0]), p.length > 1 ? Double.parseDouble(p[1]) : Double.MAX_VALUE};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean inRange(double v, String value) {
        double[] r = range(value);
        return r == null || (v >= r[0] && v <= r[1]);
    }

    static boolean set(String v) {
        return v != null && !v.trim().isEmpty() && !v.trim().equals("0") && !v.contains("不限");
    }

    static boolean oneOf(String v, String commaList) {
        return !set(commaList) || Arrays.asList(commaList.split(",")).contains(v);
    }

    /**
     * The filters of the car list and the advanced filter: city or prov (0 = all), brand, series,
     * model, level, price (10k yuan), mile (10k km), year (age in years), liter, sellerType, gear
     * (1 manual, 2 automatic), carSource and color (comma lists). carName is only the label the app shows
     * (a model's name, a subscription's title), not a condition.
     */
    static List<JsonObject> filter(StubRequest r) {
        return filter(r, false);
    }

    /** With wholeProvince, the other cities of the city's province (nearby) instead of the city. */
    static List<JsonObject> filter(StubRequest r, boolean wholeProvince) {
        List<JsonObject> out = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (JsonObject c : cars(r)) {
            String city = r.param("city", "0");
            String prov = r.param("prov", "0");
            boolean place = set(city) && !wholeProvince ? city.equals(Json.str(c, "city", ""))
                    : (!set(prov) || prov.equals(Json.str(c, "prov", "")))
                    && !(wholeProvince && city.equals(Json.str(c, "city", "")));
            String gear = r.param("gear", "");
            if (place && field(r, c, "brand") && field(r, c, "series") && field(r, c, "level")
                    && (!set(r.param("model")) || r.param("model").equals(Json.str(c, "model_id", "")))
                    && inRange(Json.num(c, "price", 0), r.param("price"))
                    && inRange(Json.num(c, "mile", 0), r.param("mile"))
                    && inRange(year - Integer.parseInt(Json.str(c, "reg_date", "0000").substring(0, 4)), r.param("year"))
                    && inRange(Json.num(c, "liter", 0), r.param("liter"))
                    && (!set(r.param("sellerType")) || r.param("sellerType").equals(Json.str(c, "seller_type", "")))
                    && (gear.isEmpty() || Json.str(c, "gear_type", "").equals(gear.equals("1") ? "手动" : "自动"))
                    && oneOf(Json.str(c, "car_source", ""), r.param("carSource"))
                    && oneOf(Json.str(c, "color", ""), r.param("color"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean field(StubRequest r, JsonObject car, String name) {
        String v = r.param(name);
        return !set(v) || v.equals(Json.str(car, name, ""));
    }

    /** The sort the app sends (vprSort, postDateSort, priceSort, mileSort, regDateSort, reduceRate); none keeps file order. */
    static void sort(StubRequest r, List<JsonObject> cars) {
        String[][] keys = {{"vprSort", "vpr"}, {"postDateSort", "post_time"}, {"priceSort", "price"},
                {"mileSort", "mile"}, {"regDateSort", "reg_date"}, {"reduceRate", "price_reduce_offset"}};
        for (String[] k : keys) {
            final String dir = r.param(k[0], "");
            final String field = k[1];
            if (dir.equals("asc") || dir.equals("desc")) {
                Collections.sort(cars, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String x = Json.str(a, field, "");
                        String y = Json.str(b, field, "");
                        int c = field.endsWith("_time") || field.equals("reg_date") ? x.compareTo(y)
                                : Double.compare(Json.num(a, field, 0), Json.num(b, field, 0));
                        return dir.equals("asc") ? c : -c;
                    }
                });
                return;
            }
        }
    }

    /** [car]: page `page` (20 a page) of the filtered, sorted cars. */
    StubReply carList(StubRequest r) {
        List<JsonObject> cars = filter(r);
        sort(r, cars);
        return StubReply.raw(Json.array(StubData.page(cars, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** [car]: cars of the city's province other than the city's own, then the rest of the country, by page. */
    StubReply nearCars(StubRequest r) {
        String city = r.param("city", "0");
        String prov = r.param("prov", "0");
        List<JsonObject> near = new ArrayList<>();
        List<JsonObject> far = new ArrayList<>();
        for (JsonObject c : cars(r)) {
            if (!city.equals(Json.str(c, "city", ""))) {
                (prov.equals(Json.str(c, "prov", "")) ? near : far).add(c);
            }
        }
        near.addAll(far);
        return StubReply.raw(Json.array(StubData.page(near, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** [{type,count}]: the cars the filters give in the city ("local"), else in the rest of its province ("near"). */
    StubReply count(StubRequest r) {
        int local = filter(r).size();
        JsonArray out = new JsonArray();
        out.add(local > 0 ? Json.obj("type", "local", "count", String.valueOf(local))
                : Json.obj("type", "near", "count", String.valueOf(filter(r, true).size())));
        return StubReply.raw(out);
    }

    /** [car] of carIds (comma list) in that order, sold or unknown ids left out; [] when none is on sale. */
    StubReply historyCars(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.param("carIds", "").split(",")) {
            JsonObject c = car(r, id.trim());
            if (c != null) {
                out.add(c);
            }
        }
        return StubReply.raw(Json.array(out));
    }

    /**
     * {success: car}: the car of the path's last part with its model info (level, names, guide
     * price, gear_type as the app's code: 1 manual, 2 automatic), the new-car price, its price trace and how many users favour it (store kind
     * "favorites", which the favourite paths keep); {success:null} for an unknown id.
     */
    StubReply detail(StubRequest r) {
        JsonObject car = car(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        if (car == null) {
            return StubReply.raw(Json.obj("success", null, "error", "车源不存在"));
        }
        String id = Json.str(car, "id", "");
        car.add("modelInfo", Json.obj("id", car.get("model_id"), "name", car.get("model_name"),
                "level", Json.str(car, "level", ""), "sname", car.get("series_name"), "sid", car.get("series_id"),
                "bid", car.get("brand_id"), "price", Json.str(car, "model_price", ""), "liter", car.get("liter"),
                "gear_type", "自动".equals(Json.str(car, "gear_type", "")) ? "2" : "1", "discharge_standard", "国六",
                "year", Json.str(car, "reg_date", "").substring(0, 4)));
        car.add("new_car_price", Json.obj("label", "新车指导价", "price", Json.str(car, "model_price", ""), "status", "1"));
        car.add("price_trace", new JsonArray());
        car.addProperty("reg_year", Json.str(car, "reg_date", "").substring(0, 4));
        car.addProperty("declare", Json.str(car, "car_desc", ""));
        car.addProperty("shared_url", Json.str(car, "url", ""));
        int favourites = 0;
        for (JsonObject f : r.store().list("favorites")) {
            favourites += id.equals(Json.str(f, "car_id", "")) ? 1 : 0;
        }
        car.addProperty("favorite_count", favourites);
        return StubReply.raw(Json.obj("success", car));
    }

    /** {success:{price:[car],series:[car]}}: other cars of the city within 20% of the price, and of the same series anywhere; 6 each. */
    StubReply recommend(StubRequest r) {
        double price = Json.num(Json.obj("p", r.param("price", "0")), "p", 0);
        String id = r.param("carId", "");
        JsonArray byPrice = new JsonArray();
        JsonArray bySeries = new JsonArray();
        for (JsonObject c : cars(r)) {
            if (Json.str(c, "id", "").equals(id)) {
                continue;
            }
            if (byPrice.size() < 6 && Json.str(c, "city", "").equals(r.param("city", ""))
                    && Math.abs(Json.num(c, "price", 0) - price) <= price * 0.2) {
                byPrice.add(c);
            }
            if (bySeries.size() < 6 && Json.str(c, "series_id", "").equals(r.param("series", ""))) {
                bySeries.add(c);
            }
        }
        return StubReply.raw(Json.obj("success", Json.obj("price", byPrice, "series", bySeries)));
    }

    /** {bigImgs,thumbs}: the car's photos, large and small; failure for an unknown car. */
    StubReply images(StubRequest r) {
        JsonObject car = car(r, r.param("car_id", ""));
        if (car == null) {
            return StubReply.fail("车源不存在");
        }
        JsonArray big = new JsonArray();
        JsonArray thumbs = new JsonArray();
        for (com.google.gson.JsonElement e : car.getAsJsonArray("picUrls")) {
            big.add(e.getAsString().replace("w=320&h=240", "w=640&h=480"));
            thumbs.add(e.getAsString().replace("w=320&h=240", "w=120&h=90"));
        }
        return StubReply.raw(Json.obj("bigImgs", big, "thumbs", thumbs));
    }

    /** {order:[category],data:{carId:{category:{field:value}}}} for the cars of carIds; failure when one is unknown. */
    StubReply compare(StubRequest r) {
        String[] ids = r.param("carIds", "").split(",");
        JsonObject data = new JsonObject();
        for (String id : ids) {
            JsonObject c = car(r, id.trim());
            if (c == null) {
                return StubReply.fail("车源不存在或已售出");
            }
            data.add(id.trim(), Json.obj(
                    "基本信息", Json.obj("售价(万)", c.get("price"), "新车指导价(万)", c.get("model_price"),
                            "评估价(万)", c.get("eval_price"), "上牌时间", c.get("reg_date"),
                            "表显里程(万公里)", c.get("mile"), "所在城市", c.get("city_name")),
                    "车型参数", Json.obj("品牌", c.get("brand_name"), "车系", c.get("series_name"),
                            "排量", c.get("liter"), "变速箱", c.get("gear_type"), "颜色", c.get("color"))));
        }
        JsonArray order = new JsonArray();
        order.add("基本信息");
        order.add("车型参数");
        return StubReply.raw(Json.obj("order", order, "data", data));
    }

    /** Records a call to the seller (store kind "calls") and answers {status:1}. */
    StubReply logCall(StubRequest r) {
        r.store().add("calls", Json.obj("car_id", r.param("car_id", r.param("carId", "")), "tel", r.param("tel", ""),
                "device_id", r.param("device_id", "")));
        return StubReply.status(Json.obj());
    }

    /**
     * The price-drop alert of a car for the logged-in user (store kind "price_notify", keyed by
     * tel and car_id): is_open answers {status: open?}; open/close ({@code on} given) set it and
     * answer {status:true,msg}; without login {status:false,error}.
     */
    StubReply priceNotify(StubRequest r, Boolean on) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.raw(Json.obj("status", false, "error", "请先登录"));
        }
        String key = tel + "/" + r.param("car_id", "");
        boolean open = false;
        for (JsonObject n : r.store().list("price_notify")) {
            if (key.equals(Json.str(n, "key", ""))) {
                open = "true".equals(Json.str(n, "open", ""));
            }
        }
        if (on == null) {
            return StubReply.raw(Json.obj("status", open));
        }
        r.store().upsert("price_notify", "key", Json.obj("key", key, "open", String.valueOf(on)));
        return StubReply.raw(Json.obj("status", true, "msg", on ? "降价提醒已开启" : "降价提醒已关闭"));
    }

    /** Stores a report of a listing (car_id, content_id of accuse_reasons) by the logged-in user: {code:1}. */
    StubReply accuse(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.hrFail("请先登录");
        }
        if (car(r, r.param("car_id", "")) == null) {
            return StubReply.hrFail("车源不存在");
        }
        for (JsonObject reason : r.data().list("cars", "accuse_reasons")) {
            if (Json.str(reason, "content_id", "").equals(r.param("content_id", ""))) {
                r.store().add("accusations", Json.obj("tel", tel, "car_id", r.param("car_id"),
                        "content_id", r.param("content_id"), "content", reason.get("content")));
                return StubReply.hr(Json.obj());
            }
        }
        return StubReply.hrFail("请选择原因");
    }

    /** [{brand,series,model,title,brand_img}]: the series with the most cars on sale, 8 at most. */
    StubReply hotSearch(StubRequest r) {
        final java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        java.util.Map<String, JsonObject> first = new java.util.HashMap<>();
        for (JsonObject c : cars(r)) {
            String series = Json.str(c, "series_id", "");
            counts.put(series, counts.containsKey(series) ? counts.get(series) + 1 : 1);
            if (!first.containsKey(series)) {
                first.put(series, c);
            }
        }
        List<String> order = new ArrayList<>(counts.keySet());
        Collections.sort(order, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JsonArray out = new JsonArray();
        for (String series : order.subList(0, Math.min(8, order.size()))) {
            JsonObject c = first.get(series);
            out.add(Json.obj("brand", Json.str(c, "brand_id", ""), "series", series, "model", "0",
                    "title", c.get("series_name"), "brand_img", r.data().base() + "/static/brand_" + Json.str(c, "brand_id", "") + ".png?w=80&h=80"));
        }
        return StubReply.raw(out);
    }

    /**
     * [{brand,series,title}]: brands, then series, whose name contains the typed string (param
     * string, which the app URL-encodes once more before the form does); failure when it is blank.
     */
    StubReply fuzzy(StubRequest r) {
        String word = StubRequest.decode(r.param("string", "")).trim().toLowerCase();
        if (word.isEmpty()) {
            return StubReply.fail("请输入搜索内容");
        }
        JsonArray brands = new JsonArray();
        JsonArray series = new JsonArray();
        for (JsonObject b : r.data().list("models", "brands")) {
            if (Json.str(b, "name", "").toLowerCase().contains(word)) {
                brands.add(Json.obj("brand", Json.str(b, "id", ""), "series", "0", "title", b.get("name")));
            }
            for (JsonObject s : Json.objects(b.get("series"))) {
                if (Json.str(s, "name", "").toLowerCase().contains(word)) {
                    series.add(Json.obj("brand", Json.str(b, "id", ""), "series", Json.str(s, "id", ""), "title", s.get("name")));
                }
            }
        }
        brands.addAll(series);
        return StubReply.raw(brands);
    }

    /** [{car_source,source_name,icon_url,car_count}]: the listing platforms with how many cars each has, most first. */
    StubReply hotSources(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : r.data().list("picker", "sources")) {
            int n = 0;
            for (JsonObject c : r.data().list("cars", "cars")) {
                n += Json.str(c, "car_source", "").equals(Json.str(s, "car_source", "")) ? 1 : 0;
            }
            out.add(Json.obj("car_source", s.get("car_source"), "source_name", s.get("source_name"),
                    "icon_url", r.data().base() + "/static/source_" + Json.str(s, "car_source", "") + ".png?w=60&h=60",
                    "car_count", String.valueOf(n)));
        }
        mostFirst(out, "car_count");
        return StubReply.raw(Json.array(out));
    }

    /**
     * [car]: the city's cars (param city, all cities without it) by value for money, best first, 20
     * a page; this list's reader shows vpr as a percentage.
     */
    StubReply worthCars(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cars(r)) {
            if (!set(r.param("city")) || r.param("city").equals(Json.str(c, "city", ""))) {
                c.addProperty("vpr", Math.round(Json.num(c, "vpr", 0) * 100));
                out.add(c);
            }
        }
        mostFirst(out, "vpr");
        return StubReply.raw(Json.array(StubData.page(out, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** [{id,title,banner_pic,is_new}]: the topics of cars.json, 10 a page. */
    StubReply topics(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.data().list("cars", "topics")) {
            out.add(Json.obj("id", t.get("id"), "title", t.get("title"), "banner_pic", t.get("banner_pic"), "is_new", t.get("is_new")));
        }
        return StubReply.raw(Json.array(StubData.page(out, r.intParam("page", 1), 10)));
    }

    /**
     * {code:1,data:[dealer]}: the dealers of the city (city_id, or prov_id) with their cars on sale
     * that match brand_id, series_id and price, by most cars (sort "default_sort") or best score;
     * 20 a page. The sign must be the Crypt digest of page+sort+brand+price+prov+city+series+from.
     */
    StubReply dealers(StubRequest r) {
        String signed = r.param("page", "") + r.param("sort") + r.param("brand_id") + r.param("price")
                + r.param("prov_id") + r.param("city_id") + r.param("series_id") + r.param("from", "");
        if (!StubData.sha256(signed).equals(r.param("sign", ""))) {
            return StubReply.hrFail("签名错误");
        }
        final java.util.Map<String, JsonObject> dealers = new java.util.LinkedHashMap<>();
        for (JsonObject c : cars(r)) {
            String name = Json.str(c, "dealer_name", "");
            boolean place = set(r.param("city_id")) ? r.param("city_id").equals(Json.str(c, "city", ""))
                    : !set(r.param("prov_id")) || r.param("prov_id").equals(Json.str(c, "prov", ""));
            if (name.isEmpty() || !place || !inRange(Json.num(c, "price", 0), r.param("price"))
                    || (set(r.param("brand_id")) && !r.param("brand_id").equals(Json.str(c, "brand_id", "")))
                    || (set(r.param("series_id")) && !r.param("series_id").equals(Json.str(c, "series_id", "")))) {
                continue;
            }
            String key = name + "/" + Json.str(c, "city", "");
            JsonObject d = dealers.get(key);
            if (d == null) {
                d = Json.obj("dealer_name", name, "address", Json.str(c, "city_name", "") + name + "展厅",
                        "detail_url", r.data().base() + "/h5/page?id=dealer&name=" + name, "is_certified", "1",
                        "onsale_count", "0", "dealer_score", String.valueOf(4 + name.length() % 10 / 10.0),
                        "dealer_credit", "良好", "onsale_brands", "", "is_top", "0");
                dealers.put(key, d);
            }
            d.addProperty("onsale_count", String.valueOf((int) Json.num(d, "onsale_count", 0) + 1));
            String brands = Json.str(d, "onsale_brands", "");
            if (!Arrays.asList(brands.split(" ")).contains(Json.str(c, "brand_name", ""))) {
                d.addProperty("onsale_brands", (brands.isEmpty() ? "" : brands + " ") + Json.str(c, "brand_name", ""));
            }
        }
        List<JsonObject> out = new ArrayList<>(dealers.values());
        mostFirst(out, "default_sort".equals(r.param("sort", "default_sort")) ? "onsale_count" : "dealer_score");
        return StubReply.hr(Json.array(StubData.page(out, r.intParam("page", 1), PAGE_SIZE)));
    }

    /** [{city_id,city_name}]: the cities where a viewing can be booked (the buy cities of cities.json). */
    StubReply viewingCities(StubRequest r) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement id : r.data().file("cities").getAsJsonObject("lists").getAsJsonArray("buy")) {
            JsonObject city = r.data().city(id.getAsString());
            out.add(Json.obj("city_id", city.get("id"), "city_name", city.get("name")));
        }
        return StubReply.raw(out);
    }

    /**
     * Books a viewing of a car (car_id, city, contact_tel; store kind "viewings"): {status:true,msg};
     * the same phone for the same car again, or an unknown car, answers {status:false,msg}.
     */
    StubReply bookViewing(StubRequest r) {
        String tel = r.param("contact_tel", "");
        String carId = r.param("car_id", "");
        if (car(r, carId) == null) {
            return StubReply.raw(Json.obj("status", false, "msg", "车源不存在"));
        }
        for (JsonObject v : r.store().list("viewings")) {
            if (tel.equals(Json.str(v, "contact_tel", "")) && carId.equals(Json.str(v, "car_id", ""))) {
                return StubReply.raw(Json.obj("status", false, "msg", "您已预约过这辆车"));
            }
        }
        r.store().add("viewings", Json.obj("contact_tel", tel, "car_id", carId, "city", r.param("city", "")));
        return StubReply.raw(Json.obj("status", true, "msg", "预约成功，顾问将尽快与您联系"));
    }
}
