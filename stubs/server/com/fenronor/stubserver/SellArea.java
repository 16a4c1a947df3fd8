// Stub API server: the sell-car tab (SellCarFragment): seller count, sale cities, channels by city, sell requests.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** DataLoader callers: raw bodies, failure {status:false,error}. Data: sell.json, cities.json ("lists.sale"). */
public class SellArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("sale_car/total_count", this::totalCount);
        s.route("util/city/list_sale_city", r -> StubReply.raw(r.data().limitedCities("sale")));
        s.route("sale_car_channel/find_by_city", this::channels);
        s.route("sale_car/add", this::add);
        s.route("sale_car/send_mail", this::sendMail);
        s.route("sale_car_authorized/sale_car_history", this::history);
        s.route("sale_rate_authorized/add", this::saveRate);
        s.route("sale_rate_authorized/update", this::saveRate);
        s.route("sale_rate_authorized/del", this::deleteRate);
        s.route("sale_rate_authorized/list", this::rates);
    }

    /** {count,banner}: sellers so far (sell.json base_count plus the requests posted here) and the banner image. */
    StubReply totalCount(StubRequest r) {
        JsonObject sell = r.data().file("sell");
        long count = (long) Json.num(sell, "base_count", 0) + r.store().count("sell_requests");
        return StubReply.raw(Json.obj("count", String.valueOf(count), "banner", Json.str(sell, "banner", "")));
    }

    private boolean saleCity(StubRequest r, String city) {
        for (JsonElement id : r.data().file("cities").getAsJsonObject("lists").getAsJsonArray("sale")) {
            if (id.getAsString().equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** How many requests stored under kind chose this channel (their field lists the channel names). */
    private static int chosen(StubRequest r, String channelName, String kind, String field) {
        int n = 0;
        for (JsonObject req : r.store().list(kind)) {
            for (JsonElement c : req.getAsJsonArray(field)) {
                if (c.getAsString().equals(channelName)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The channels without their data-only cities, each choose_times raised by the requests of
     * kind that chose it, most chosen first (the sell and the loan channels).
     */
    static List<JsonObject> mostChosenFirst(StubRequest r, List<JsonObject> channels, String kind, String field) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : channels) {
            JsonObject out = Json.without(c, "cities");
            long times = (long) Json.num(c, "choose_times", 0) + chosen(r, Json.str(c, "channel_name", ""), kind, field);
            out.addProperty("choose_times", String.valueOf(times));
            list.add(out);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(b, "choose_times", 0), Json.num(a, "choose_times", 0));
            }
        });
        return list;
    }

    /**
     * [{channel_name,alias_name,channel_desc,platform_desc,choose_times,cash_return,channel_type,
     * car_mile,car_age,special_tags_str,logo}] of the channels serving the city (param city, an id),
     * most chosen first; a city outside the sale list has none.
     */
    StubReply channels(StubRequest r) {
        String city = r.param("city", "");
        if (city.isEmpty()) {
            return StubReply.fail("请选择城市");
        }
        List<JsonObject> served = new ArrayList<>();
        if (saleCity(r, city)) {
            for (JsonObject c : r.data().list("sell", "channels")) {
                if (StubData.forCity(c, city)) {
                    served.add(c);
                }
            }
        }
        List<JsonObject> list = mostChosenFirst(r, served, "sell_requests", "sell_channels");
        return StubReply.raw(Json.array(list));
    }

    static final String[] INTENTS = {"卖车", "卖车并选购新车", "卖车并买二手车", "只卖车不买车"};

    /**
     * Stores a sell request (city, contact_tel, brand, series, model, reg_date, source,
     * sell_channels, intent) after checking it; the same phone, model and city again answers
     * is_repeat_submit "true". Success: {status:true,message,is_repeat_submit,redirect_url,sell_car_success_url}.
     */
    StubReply add(StubRequest r) {
        String tel = r.param("contact_tel", "");
        String city = r.param("city", "");
        String model = r.param("model", "0");
        if (!tel.matches("1\\d{10}")) {
            return StubReply.fail("请输入正确的手机号码");
        }
        if (!saleCity(r, city)) {
            return StubReply.fail("该城市暂不支持卖车");
        }
        if ("0".equals(model)) {
            return StubReply.fail("请选择车辆型号");
        }
        if (r.param("reg_date", "").isEmpty()) {
            return StubReply.fail("请选择首次上牌时间");
        }
        JsonArray channels = new JsonArray();
        for (String name : r.param("sell_channels", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            if (!knownChannel(r, name.trim(), city)) {
                return StubReply.fail("卖车平台" + name.trim() + "不在本城市服务");
            }
            channels.add(name.trim());
        }
        if (channels.size() == 0) {
            return StubReply.fail("至少选择一个卖车平台");
        }
        for (JsonObject old : r.store().list("sell_requests")) {
            if (tel.equals(Json.str(old, "contact_tel", "")) && model.equals(Json.str(old, "model", ""))
                    && city.equals(Json.str(old, "city", ""))) {
                return StubReply.raw(Json.obj("status", true, "message", "您已提交过这辆车的卖车信息",
                        "is_repeat_submit", "true"));
            }
        }
        JsonObject cityObj = r.data().city(city);
        int intent = r.intParam("intent", 0);
        JsonObject record = Json.obj("city", city, "city_name", Json.str(cityObj, "name", ""),
                "contact_tel", tel, "tel", r.param("tel", ""), "brand", r.param("brand", "0"),
                "series", r.param("series", "0"), "model", model, "reg_date", r.param("reg_date"),
                "source", r.param("source", ""), "sell_channels", channels,
                "intent", intent >= 1 && intent <= 3 ? String.valueOf(intent) : "",
                "label", INTENTS[intent >= 1 && intent <= 3 ? intent : 0]);
        JsonObject stored = r.store().add("sell_requests", record);
        return StubReply.raw(Json.obj("status", true, "message", "提交成功，客服将在20分钟内与您联系",
                "is_repeat_submit", "false", "redirect_url", "",
                "sell_car_success_url", r.data().base() + "/h5/page?id=sell_success&sell_id=" + stored.get("id")));
    }

    private boolean knownChannel(StubRequest r, String name, String city) {
        for (JsonObject c : r.data().list("sell", "channels")) {
            if (name.equals(Json.str(c, "channel_name", "")) && StubData.forCity(c, city)) {
                return true;
            }
        }
        return false;
    }

    /** Stores the notification mail (detail arrives URL-encoded twice) and answers {status:true}. */
    StubReply sendMail(StubRequest r) {
        r.store().add("sell_mails", Json.obj("detail", StubRequest.decode(r.param("detail", "")),
                "sell_channels", r.param("sell_channels", ""), "from", r.param("from", "")));
        return StubReply.raw(Json.obj("status", true, "message", "已通知"));
    }

    /** {data:[{label,city_name,add_time,channels}]}: the logged-in user's sell requests, newest first. */
    StubReply history(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : r.store().list("sell_requests")) {
            if (tel.equals(Json.str(s, "tel", "")) || tel.equals(Json.str(s, "contact_tel", ""))) {
                mine.add(0, Json.obj("label", s.get("label"), "city_name", s.get("city_name"),
                        "add_time", s.get("add_time"), "channels", s.get("sell_channels")));
            }
        }
        return StubReply.raw(Json.obj("data", Json.array(mine)));
    }

    /** The user's sale-rate entry of param id that is not deleted, or null. */
    private static JsonObject ownRate(StubRequest r, String user) {
        for (JsonObject rate : r.store().list("sale_rates")) {
            if (Json.str(rate, "id", "").equals(r.param("id", "")) && user.equals(Json.str(rate, "user", ""))
                    && !rate.has("deleted")) {
                return rate;
            }
        }
        return null;
    }

    /**
     * add (no id) or update (param id, the user's own entry): model, reg_date, mile (10k km),
     * pre_price (10k yuan) and city of a car the user means to sell; answers {status:true,message}.
     */
    StubReply saveRate(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        boolean update = r.path.endsWith("update");
        JsonObject old = update ? ownRate(r, user) : null;
        if (update && old == null) {
            return StubReply.fail("该车辆不存在");
        }
        if ("0".equals(r.param("model", "0")) || r.param("reg_date", "").isEmpty()
                || !r.param("pre_price", "0").matches("\\d+(\\.\\d+)?") || Double.parseDouble(r.param("pre_price")) <= 0) {
            return StubReply.fail("请填写完整的车辆信息");
        }
        JsonObject rate = Json.obj("user", user, "brandId", r.intParam("brand", 0), "seriesId", r.intParam("series", 0),
                "modelId", r.intParam("model", 0), "modelName", r.param("modelName", ""), "regDate", r.param("reg_date"),
                "mileAge", r.param("mile", "0"), "prePrice", r.param("pre_price"), "provId", r.intParam("prov", 0),
                "cityName", r.param("cityName", ""), "cityId", r.intParam("city", 0),
                "minYear", r.intParam("min_reg_year", 0), "maxYear", r.intParam("max_reg_year", 0), "color", "");
        if (update) {
            rate.add("id", old.get("id"));
            r.store().upsert("sale_rates", "id", rate);
        } else {
            r.store().add("sale_rates", rate);
        }
        return StubReply.raw(Json.obj("status", true, "message", update ? "修改成功" : "添加成功"));
    }

    /** Deletes the user's entry of param id (kept as deleted); answers {status:true,message}. */
    StubReply deleteRate(StubRequest r) {
        String user = r.user();
        JsonObject rate = user == null ? null : ownRate(r, user);
        if (rate == null) {
            return StubReply.fail(user == null ? "请先登录" : "该车辆不存在");
        }
        rate.addProperty("deleted", true);
        r.store().upsert("sale_rates", "id", rate);
        return StubReply.raw(Json.obj("status", true, "message", "删除成功"));
    }

    /**
     * [{type:"好评"|"差评",data:[entry + saleRate, saleDateRange, update_date]}] of the user's
     * entries. The car's value is the model's new price less 15 % a year of age and 0.5 % per 10k
     * km; saleRate is that value over the asking price (at most 99 %); an entry asking no more than
     * the value is "好评" (sells within 7-15 days), else "差评" (30 days or more).
     */
    StubReply rates(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        JsonArray good = new JsonArray(), bad = new JsonArray();
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        for (JsonObject rate : r.store().list("sale_rates")) {
            if (!user.equals(Json.str(rate, "user", "")) || rate.has("deleted")) {
                continue;
            }
            double price = 0;
            for (JsonObject b : r.data().list("models", "brands")) {
                for (JsonObject s : Json.objects(b.get("series"))) {
                    for (JsonObject m : Json.objects(s.get("models"))) {
                        price = Json.str(m, "id", "").equals(Json.str(rate, "modelId", "")) ? Json.num(m, "price", 0) : price;
                    }
                }
            }
            int age = Math.max(0, thisYear - Integer.parseInt(Json.str(rate, "regDate", "0000").substring(0, 4)));
            double value = price * Math.pow(0.85, age) * Math.max(0.5, 1 - 0.005 * Json.num(rate, "mileAge", 0));
            double asking = Json.num(rate, "prePrice", 1);
            JsonObject out = Json.without(rate, "user");
            out.addProperty("saleRate", Math.min(99, Math.round(100 * value / asking)) + "%");
            out.addProperty("saleDateRange", asking <= value ? "7-15天" : "30天以上");
            out.addProperty("update_date", Json.str(rate, "add_time", ""));
            (asking <= value ? good : bad).add(out);
        }
        JsonArray list = new JsonArray();
        list.add(Json.obj("type", "差评", "data", bad));
        list.add(Json.obj("type", "好评", "data", good));
        return StubReply.raw(list);
    }
}
