// Stub API server: VIN orders: the VIN check, prices and banners of vehicle-history pricing (order
// type 7) and maintenance-record queries (order type 3), their orders and reports.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ApiClient callers {status, data, msg, error} (failure {status:false, error, msg}); the order
 * lists are raw arrays; the maintenance banner is HttpRequest {code:1,data}. Data: vin.json
 * (vin_series, prices, banners), models.json (series names). Orders live in OrderArea.
 */
public class VinArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/lib/util/eval/check_vin_support", this::checkVin);
        s.route("util/eval/getvehiclehistorybanner", r -> StubReply.raw(r.data().file("vin").getAsJsonObject("banners").get("history")));
        s.route("api/lib/util/eval/getmtncbanner", r -> StubReply.hr(r.data().file("vin").getAsJsonObject("banners").get("maintenance")));
        s.route("api/lib/util/eval/order_price", this::orderPrice);
        s.route("api/inception/order_authorized/vc_history_order_create", this::historyOrderCreate);
        s.route("api/inception/order_authorized/mtnc_order_create", this::maintenanceOrderCreate);
        s.route("api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list", r -> orderList(r, "7"));
        s.route("api/inception/vehicle_history/vehicle_history_query_authorized/delete_order", this::deleteOrders);
        s.route("api/inception/maintenance_query/maintenance_query_authorized/get_order_list", r -> orderList(r, "3"));
        s.route("api/inception/maintenance_query/maintenance_query_authorized/delete_order", this::deleteOrders);
        s.route("h5/vin_report", this::report);
        s.route("demo/util/getaliapptoken", r -> StubReply.raw(Json.obj("status", true, "data", Json.obj("AppCode", "stub-ocr"))));
    }

    private static final String VIN_CHARS = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

    /** The ISO 3779 check character (position 9) of a 17-character VIN. */
    static char checkChar(String vin) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : "12345678123457923456789".charAt("ABCDEFGHJKLMNPRSTUVWXYZ".indexOf(c)) - '0';
            sum += v * WEIGHTS[i];
        }
        int rest = sum % 11;
        return rest == 10 ? 'X' : (char) ('0' + rest);
    }

    /** An error text for a VIN that is not well formed, or null. */
    static String vinError(String vin) {
        if (vin.length() != 17) {
            return "请输入17位车架号";
        }
        for (char c : vin.toCharArray()) {
            if (VIN_CHARS.indexOf(c) < 0) {
                return "车架号不能包含字母I、O、Q或其它字符";
            }
        }
        return checkChar(vin) == vin.charAt(8) ? null : "车架号校验位不符，请核对";
    }

    /** The vin_series entry with the longest prefix of the VIN, with brand and series of models.json added; or null. */
    static JsonObject series(StubRequest r, String vin) {
        JsonObject best = null;
        for (JsonObject v : r.data().list("vin", "vin_series")) {
            String prefix = Json.str(v, "prefix", "");
            if (vin.startsWith(prefix) && (best == null || prefix.length() > Json.str(best, "prefix", "").length())) {
                best = v;
            }
        }
        if (best == null) {
            return null;
        }
        for (JsonObject b : r.data().list("models", "brands")) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                if (Json.str(s, "id", "").equals(Json.str(best, "series_id", ""))) {
                    return Json.obj("brand_id", b.get("id"), "brand_name", b.get("name"), "series_id", s.get("id"),
                            "series_name", s.get("name"), "need_engine_no", best.get("need_engine_no"));
                }
            }
        }
        return null;
    }

    /** Param vin: {status:true, brand_id, series_id, series_name, need_engine_no}, or why not. */
    StubReply checkVin(StubRequest r) {
        String vin = r.param("vin", "").toUpperCase();
        String error = vinError(vin);
        if (error != null) {
            return StubReply.fail(error);
        }
        JsonObject s = series(r, vin);
        if (s == null) {
            return StubReply.fail("暂不支持该品牌车辆的查询");
        }
        JsonObject out = Json.obj("status", true);
        for (String k : s.keySet()) {
            out.add(k, s.get(k));
        }
        return StubReply.raw(out);
    }

    static String price(StubRequest r, String orderType) {
        return Json.str(r.data().file("vin").getAsJsonObject("prices"), orderType, null);
    }

    /** Param order_type (3 or 7): {status:true, order_type, price}. */
    StubReply orderPrice(StubRequest r) {
        String price = price(r, r.param("order_type", ""));
        return price == null ? StubReply.fail("不支持的订单类型")
                : StubReply.raw(Json.obj("status", true, "order_type", r.param("order_type"), "price", price));
    }

    /**
     * Checks the VIN (and the engine number where the series needs one); an unpaid order of the same
     * VIN and type is not made twice (data redirect_to order_list). Success: {status, data:{order_id, price, vin}}.
     */
    private StubReply createOrder(StubRequest r, String orderType, String name, JsonObject fields) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        String vin = r.param("vin", "").toUpperCase();
        String error = vinError(vin);
        JsonObject s = error == null ? series(r, vin) : null;
        if (error != null || s == null) {
            return StubReply.fail(error != null ? error : "暂不支持该品牌车辆的查询");
        }
        if (s.get("need_engine_no").getAsBoolean() && r.param("engine_no", "").isEmpty()) {
            return StubReply.fail("该车系需要补充发动机号");
        }
        for (JsonObject o : OrderArea.orders(r, orderType)) {
            if (vin.equals(Json.str(o, "vin", "")) && !OrderArea.paid(o)) {
                return StubReply.raw(Json.obj("status", false, "msg", "该车架号已有待支付订单，请到订单列表支付",
                        "error", "该车架号已有待支付订单", "data", Json.obj("redirect_to", "order_list")));
            }
        }
        fields.addProperty("vin", vin);
        fields.addProperty("name", name);
        fields.addProperty("engine_no", r.param("engine_no", ""));
        fields.addProperty("series_name", Json.str(s, "series_name", ""));
        JsonObject order = OrderArea.create(r, orderType, price(r, orderType), fields);
        return StubReply.raw(Json.obj("status", true, "msg", "", "data", Json.obj("order_id", order.get("order_id"),
                "price", order.get("price"), "vin", vin)));
    }

    StubReply maintenanceOrderCreate(StubRequest r) {
        return createOrder(r, "3", "维保记录查询", new JsonObject());
    }

    /** Also needs model, city, registration date (yyyy-MM) and mileage (万公里) of the car. */
    StubReply historyOrderCreate(StubRequest r) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        JsonObject model = null;
        for (JsonObject b : r.data().list("models", "brands")) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                for (JsonObject m : Json.objects(s.get("models"))) {
                    if (Json.str(m, "id", "").equals(r.param("model_id", ""))) {
                        model = Json.obj("model_name", Json.str(s, "name", "") + " " + Json.str(m, "name", ""));
                    }
                }
            }
        }
        // the app sends its own city table's id; cities.json names the cities it knows
        JsonObject city = r.intParam("city_id", 0) > 0 ? r.data().city(r.param("city_id")) : null;
        city = city != null || r.intParam("city_id", 0) <= 0 ? city : Json.obj("name", "");
        double mile = Json.num(Json.obj("m", r.param("mile_age", "")), "m", 0);
        if (model == null || city == null || !r.param("reg_date", "").matches("\\d{4}-\\d{1,2}.*") || mile <= 0) {
            return StubReply.fail(model == null ? "请选择车型" : city == null ? "请选择城市"
                    : mile <= 0 && r.param("reg_date", "").matches("\\d{4}-\\d{1,2}.*") ? "请输入行驶里程" : "请选择上牌时间");
        }
        return createOrder(r, "7", "车史定价", Json.obj("model_name", model.get("model_name"),
                "model_id", r.param("model_id"), "city_name", city.get("name"), "reg_date", r.param("reg_date"),
                "mile_age", r.param("mile_age")));
    }

    /** Status of a VIN order in the lists: 1 unpaid, 4 report out (a paid order's report is made at once). */
    static String status(JsonObject o) {
        return OrderArea.paid(o) ? "4" : "1";
    }

    /**
     * Params page, status (optional): the user's orders of the type, newest first, as
     * [{order_id,vin,price,status,report_url,series_name,model_name,city_name,reg_date,mile_age,update_time}].
     */
    StubReply orderList(StubRequest r, String orderType) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        String status = r.param("status", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : OrderArea.orders(r, orderType)) {
            if (status.isEmpty() || status.equals(status(o))) {
                list.add(Json.obj("order_id", o.get("order_id"), "vin", o.get("vin"), "price", o.get("price"),
                        "status", status(o), "failed_reason", "",
                        "report_url", OrderArea.paid(o) ? r.data().base() + "/h5/vin_report?order_id=" + Json.str(o, "order_id", "") : "",
                        "series_name", o.get("series_name"), "model_name", Json.str(o, "model_name", ""),
                        "city_name", Json.str(o, "city_name", ""), "reg_date", Json.str(o, "reg_date", ""),
                        "mile_age", Json.str(o, "mile_age", ""), "update_time", o.get("add_time")));
            }
        }
        int size = (int) Json.num(r.data().file("vin"), "page_size", 10);
        return StubReply.raw(Json.array(StubData.page(list, r.intParam("page", 1), size)));
    }

    /** Param orders (comma-separated ids of the user's orders): {status:true} once deleted. */
    StubReply deleteOrders(StubRequest r) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        return OrderArea.delete(r, r.param("orders", "")) ? StubReply.raw(Json.obj("status", true, "msg", "删除成功"))
                : StubReply.fail("订单不存在");
    }

    /** The report of a paid order (param order_id, of the user tel), or a sample (param sample, an order type). */
    StubReply report(StubRequest r) {
        String sample = r.param("sample", "");
        if (!sample.isEmpty()) {
            return StubReply.html(StubData.htmlPage("7".equals(sample) ? "车史定价样例报告" : "维修保养样例报告",
                    Arrays.asList("样例车架号 LSVAA4180E2123456", "此为样例，下单后生成您的车辆报告")));
        }
        JsonObject order = OrderArea.find(r, r.param("order_id", ""));
        if (order == null || !OrderArea.paid(order)) {
            return StubReply.html(StubData.htmlPage("报告不存在", Arrays.asList(order == null ? "订单不存在" : "订单未支付")));
        }
        boolean history = "7".equals(Json.str(order, "order_type", ""));
        List<String> lines = new ArrayList<>(Arrays.asList("车架号 " + Json.str(order, "vin", ""),
                "车系 " + Json.str(order, "series_name", ""), "订单号 " + Json.str(order, "order_id", "")));
        if (history) {
            lines.addAll(Arrays.asList("车型 " + Json.str(order, "model_name", ""), "城市 " + Json.str(order, "city_name", ""),
                    "上牌时间 " + Json.str(order, "reg_date", ""), "行驶里程 " + Json.str(order, "mile_age", "") + "万公里"));
        }
        return StubReply.html(StubData.htmlPage(history ? "车史定价报告" : "维修保养报告", lines));
    }
}
