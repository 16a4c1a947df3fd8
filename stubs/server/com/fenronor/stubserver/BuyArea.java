// Stub API server: buy-help and booking (BookCarActivity's VIP help-buy, BookingCarActivity): the booking banner and the two requests.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

/** Data: buy.json. Stored: "buy_requests" (help-buy), "bookings". Both requests need the logged-in user. */
public class BuyArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("car/bookingbuycarbanner", this::banner);
        s.route("buy_car_authorized/add", this::helpBuy);
        s.route("api/lib/buy_car_authorized/add_booking", this::booking);
    }

    /** ApiClient caller: {status:true,data:{image_url}}. */
    StubReply banner(StubRequest r) {
        return StubReply.raw(Json.obj("status", true, "data",
                Json.obj("image_url", Json.str(r.data().file("buy"), "banner", ""))));
    }

    /**
     * DataLoader caller (raw body, failure {status:false,error}): a help-buy request of the
     * logged-in user: city (an id of cities.json), contact_tel, buy_condition (sent URL-encoded,
     * then form-encoded again). Success: {status:true,message}.
     */
    StubReply helpBuy(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        String tel = r.param("contact_tel", "");
        if (!tel.matches("1\\d{10}")) {
            return StubReply.fail("请输入正确的手机号码");
        }
        JsonObject city = r.data().city(r.param("city", ""));
        if (city == null) {
            return StubReply.fail("请选择城市");
        }
        r.store().add("buy_requests", Json.obj("tel", user, "contact_tel", tel, "city", city.get("id"),
                "city_name", city.get("name"), "buy_condition", StubRequest.decode(r.param("buy_condition", ""))));
        return StubReply.raw(Json.obj("status", true, "message", "提交成功"));
    }

    /**
     * ApiClient caller: {status:true,msg} or {status:false,error}. A booking of the logged-in
     * user (tel): city and city_name, brand/series/model ids and names, price code, the optional
     * filters and buy_condition; brand and price can't both be open. The same user, city, series
     * and price again is refused with the text the app answers with its own dialog.
     */
    StubReply booking(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        JsonObject city = r.data().city(r.param("city", ""));
        if (city == null) {
            return StubReply.fail("请选择地区");
        }
        if ("0".equals(r.param("brand", "0")) && "0".equals(r.param("price", "0"))) {
            return StubReply.fail("意向品牌和期望价格必须选择其中一项");
        }
        for (JsonObject b : r.store().list("bookings")) {
            if (user.equals(Json.str(b, "tel", "")) && same(b, r, "city") && same(b, r, "series")
                    && same(b, r, "brand") && same(b, r, "price")) {
                return StubReply.fail("该预约已经提交过了");
            }
        }
        JsonObject record = paramsOf(r);
        record.addProperty("tel", user);
        r.store().add("bookings", record);
        return StubReply.raw(Json.obj("status", true, "msg", "预约成功，顾问将尽快与您联系"));
    }

    /** Every param of the request, as the record to store. */
    static JsonObject paramsOf(StubRequest r) {
        JsonObject record = new JsonObject();
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            record.addProperty(e.getKey(), e.getValue());
        }
        return record;
    }

    private static boolean same(JsonObject stored, StubRequest r, String key) {
        return Json.str(stored, key, "0").equals(r.param(key, "0"));
    }
}
