// Stub API server: precise pricing (AccurateAssessFragment, AccurateHistoryActivity, AccuratePriceActivity, AccurateHistoryFragment).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Pricing orders are OrderArea's orders of type "2" with {params, model_name, timestamp}. No path
 * here sets one paid (only a test's own OrderArea.setPaid does), and a report opens only for a
 * paid order. The report's prices come from EvalArea's rule, adjusted by the order's condition,
 * colour and transfers. Envelope: {status,msg,data} (ApiClient MODE_MERCHANT callers).
 */
public class PricingArea implements StubServer.Area {

    static final String ORDER_TYPE = "2";
    static final List<String> LEVELS = Arrays.asList("level_a", "level_b", "level_c", "level_d");
    static final String[] GRADES = {"优", "良", "中", "差"};
    static final double[] LEVEL_FACTORS = {1.03, 1.0, 0.96, 0.9};

    @Override
    public void register(StubServer s) {
        s.route("api/inception/order_authorized/pricing_order_create", this::create);
        s.route("api/inception/order_authorized/pricing_order_list", this::list);
        s.route("api/inception/order_authorized/delete_pricing_order", this::delete);
        s.route("util/eval_authorized/generateBaseEvalPriceByJson", this::report);
        s.route("util/eval_authorized/generateBaseEvalPriceByReportId", this::report);
        s.route("util/Eval_authorized/evalHistory", this::evalHistory);
        s.route("demo/evaluate/getPriceTrend", r -> trend(r, 1, "trend_date"));
        s.route("demo/evaluate/getPriceHistory", r -> trend(r, -1, "date"));
    }

    static StubReply fail(String msg) {
        return StubReply.raw(Json.obj("status", false, "msg", msg, "error", msg, "data", new JsonArray()));
    }

    static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first fault of an order's form (model, city, date, mileage, transfers, the three conditions), or null. */
    static String check(StubRequest r, JsonObject p) {
        if (p == null || EvalArea.model(r, Json.str(p, "model", "")) == null) {
            return "请选择车型";
        }
        if (r.data().city(Json.str(p, "city", "")) == null) {
            return "请选择城市";
        }
        if (EvalArea.ageMonths(Json.str(p, "regDate", ""), Calendar.getInstance()) < 0) {
            return "请选择首次上牌时间";
        }
        double mile = Json.num(p, "mile", -1);
        if (mile <= 0 || mile >= 100) {
            return "行驶里程有误";
        }
        if (!Json.str(p, "transfer_times", "").matches("\\d{1,2}")) {
            return "请输入过户次数";
        }
        for (String k : new String[]{"surface", "interior", "work_state"}) {
            if (!LEVELS.contains(Json.str(p, k, ""))) {
                return "请选择车况";
            }
        }
        return null;
    }

    /** Stores an unpaid order for the logged-in user's form (params): {status:true,data:{order_id,price,vin}}. */
    StubReply create(StubRequest r) {
        if (r.user() == null) {
            return fail("请先登录");
        }
        JsonObject p = parse(r.param("params", ""));
        String fault = check(r, p);
        if (fault != null) {
            return fail(fault);
        }
        String price = Json.str(r.data().file("eval"), "pricing_price", "0");
        JsonObject order = OrderArea.create(r, ORDER_TYPE, price, Json.obj("params", p.toString(),
                "model_name", Json.str(EvalArea.model(r, Json.str(p, "model", "")), "name", ""),
                "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        return StubReply.raw(Json.obj("status", true, "msg", "", "data",
                Json.obj("order_id", order.get("order_id"), "price", price, "vin", "")));
    }

    /** {status,data:[{order_id,price,params,model_name,timestamp,status}]}: status "1" unpaid, "2" paid; 10 a page. */
    StubReply list(StubRequest r) {
        if (r.user() == null) {
            return fail("请先登录");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : StubData.page(OrderArea.orders(r, ORDER_TYPE), r.intParam("page", 1), 10)) {
            JsonObject row = Json.without(o, "tel", "pay_status", "deleted", "order_type", "id", "add_time");
            row.addProperty("status", OrderArea.paid(o) ? "2" : "1");
            rows.add(row);
        }
        return StubReply.raw(Json.obj("status", true, "msg", "", "data", rows));
    }

    /** Deletes the user's orders (param orders, ids separated by commas): {status:"true"}. */
    StubReply delete(StubRequest r) {
        if (r.user() == null) {
            return fail("请先登录");
        }
        return OrderArea.delete(r, r.param("orders", "")) ? StubReply.raw(Json.obj("status", "true", "msg", "删除成功"))
                : StubReply.raw(Json.obj("status", "false", "msg", "订单不存在"));
    }

    /** The user's paid order of the param reportId (its order id) or of the same form (param params); null when none. */
    static JsonObject paidOrder(StubRequest r) {
        JsonObject asked = parse(r.param("params", ""));
        for (JsonObject o : OrderArea.orders(r, ORDER_TYPE)) {
            boolean same = r.param("reportId", "").equals(Json.str(o, "order_id", ""))
                    || asked != null && asked.equals(parse(Json.str(o, "params", "")));
            if (same && OrderArea.paid(o)) {
                return o;
            }
        }
        return null;
    }

    /** The condition and transfer factor of an order's form. */
    static double factor(JsonObject p, JsonObject colors) {
        double f = 1;
        for (String k : new String[]{"surface", "interior", "work_state"}) {
            f *= LEVEL_FACTORS[Math.max(0, LEVELS.indexOf(Json.str(p, k, "level_b")))];
        }
        f *= Json.num(colors, Json.str(p, "color", ""), 1);
        return f * Math.max(0.8, 1 - 0.02 * Json.num(p, "transfer_times", 0));
    }

    static String grade(JsonObject p, String key) {
        return GRADES[Math.max(0, LEVELS.indexOf(Json.str(p, key, "level_b")))];
    }

    /** {status:true,data:MakePriceInfo} of the user's paid order; {status:false,msg} when there is none. */
    StubReply report(StubRequest r) {
        if (r.user() == null) {
            return fail("请先登录");
        }
        JsonObject order = paidOrder(r);
        if (order == null) {
            return fail("订单未支付");
        }
        return StubReply.raw(Json.obj("status", true, "msg", "", "data", makePrice(r, order)));
    }

    static JsonObject makePrice(StubRequest r, JsonObject order) {
        JsonObject p = parse(Json.str(order, "params", ""));
        JsonObject m = EvalArea.model(r, Json.str(p, "model", ""));
        JsonObject eval = r.data().file("eval");
        String regDate = Json.str(p, "regDate", "");
        double mile = Json.num(p, "mile", 0);
        Calendar today = Calendar.getInstance();
        double newPrice = Json.num(m, "price", 0);
        double b2c = EvalArea.round2(EvalArea.dealerPrice(newPrice, regDate, mile, today) * factor(p, eval.getAsJsonObject("colors")));
        double c2b = EvalArea.round2(b2c * 0.88);
        double c2c = EvalArea.round2(b2c * 0.95);
        JsonObject city = r.data().city(Json.str(p, "city", ""));
        JsonObject series = m.getAsJsonObject("series");
        int year = (int) Json.num(m, "year", 0);
        JsonObject modelInfo = Json.obj("id", Json.str(m, "id", ""), "name", Json.str(m, "name", ""),
                "short_name", Json.str(m, "name", ""), "sname", Json.str(series, "name", ""),
                "sid", Json.str(series, "id", ""), "bid", Json.str(m.getAsJsonObject("brand"), "id", ""),
                "brand_name", Json.str(m.getAsJsonObject("brand"), "name", ""), "year", String.valueOf(year),
                "price", EvalArea.money(newPrice), "liter", Json.str(m, "liter", ""),
                "gear_type", Json.str(m, "gear_type", ""), "discharge_standard", year >= 2020 ? "国VI" : "国V",
                "min_reg_year", String.valueOf(year - 1), "max_reg_year", String.valueOf(today.get(Calendar.YEAR)));
        String[] reg = regDate.split("-");
        String title = Json.str(series, "name", "") + " " + Json.str(m, "name", "");
        JsonObject out = Json.obj("city_name", Json.str(city, "name", ""), "prov_name", Json.str(city, "prov_name", ""),
                "prov", Json.str(city, "prov_id", ""), "city", Json.str(city, "id", ""), "modelInfo", modelInfo,
                "reg_year", reg[0], "reg_month", reg.length > 1 ? reg[1] : "1",
                "evalResult", Json.obj("dealer_price", b2c, "dealer_low_buy_price", EvalArea.round2(c2b * 0.95),
                        "dealer_low_auction_price", EvalArea.round2(b2c * 0.85 * 0.95)),
                "color", Json.str(p, "color", ""), "mile", Json.str(p, "mile", ""),
                "transferTimes", Json.str(p, "transfer_times", "0"), "interior", grade(p, "interior"),
                "surface", grade(p, "surface"), "workState", grade(p, "work_state"),
                "c2b_price", c2b, "b2c_price", b2c, "c2c_price", c2c,
                "low_c2b_price", EvalArea.round2(c2b * 0.96), "high_c2b_price", EvalArea.round2(c2b * 1.04),
                "low_b2c_price", EvalArea.round2(b2c * 0.96), "high_b2c_price", EvalArea.round2(b2c * 1.04),
                "factors", Json.obj("normal", 0.96, "good", 1.0, "excellent", 1, "default", 1),
                "report_type", "accurate", "log_id", Json.str(order, "order_id", ""),
                "report_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()),
                "newCarPrice", Json.obj("status", 1, "price", EvalArea.money(newPrice)),
                "new_car_price_label", Json.obj("label_one", "厂商指导价", "label_one_price", EvalArea.money(newPrice) + "万",
                        "has_middle_line", 0, "label_two", "", "label_two_price", "", "click_able", 1),
                "share_url", r.data().base() + "/h5/page?id=accurate_report&order=" + Json.str(order, "order_id", ""),
                "share_title", title + "精准定价报告", "share_text", "车商收购价" + EvalArea.money(c2b) + "万",
                "share_img", r.data().base() + "/static/eval_share.png?w=200&h=200",
                "sale_cycle_tip", new JsonArray(), "stock", new JsonArray());
        return out;
    }

    /** {data:[{report_id,model_name,city_name,reg_year,reg_month,mile_age,...,c2b_price,b2c_price,report_time}]}: the user's paid reports, 10 a page. */
    StubReply evalHistory(StubRequest r) {
        if (r.user() == null) {
            return fail("请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : OrderArea.orders(r, ORDER_TYPE)) {
            if (OrderArea.paid(o)) {
                JsonObject m = makePrice(r, o);
                rows.add(Json.obj("report_id", Json.str(o, "order_id", ""), "model_name", Json.str(o, "model_name", ""),
                        "city_name", m.get("city_name"), "reg_year", m.get("reg_year"), "reg_month", m.get("reg_month"),
                        "mile_age", m.get("mile"), "transfer_times", m.get("transferTimes"), "color", m.get("color"),
                        "surface", m.get("surface"), "interior", m.get("interior"), "work_state", m.get("workState"),
                        "c2b_price", EvalArea.money(m.get("c2b_price").getAsDouble()),
                        "b2c_price", EvalArea.money(m.get("b2c_price").getAsDouble()), "report_time", m.get("report_time")));
            }
        }
        return StubReply.raw(Json.obj("status", true, "data", Json.array(StubData.page(rows, r.intParam("page", 1), 10))));
    }

    /**
     * {status:1,data:[{eval_price,<dateKey>}]}: the price (param price, today's) over six months,
     * ahead (step 1) or back (step -1), following the rule's change with the car's age
     * (registered param year, month; param mile, else none).
     */
    StubReply trend(StubRequest r, int step, String dateKey) {
        JsonObject m = EvalArea.model(r, r.param("model", ""));
        double price = EvalArea.dbl(r, "price", 0);
        if (m == null || price <= 0 || !r.param("year", "").matches("\\d{4}")) {
            return StubReply.raw(Json.obj("status", 0, "msg", "参数有误"));
        }
        String regDate = r.param("year") + "-" + r.param("month", "1");
        double mile = EvalArea.dbl(r, "mile", 0);
        double newPrice = Json.num(m, "price", 0);
        Calendar at = Calendar.getInstance();
        double now = EvalArea.dealerPrice(newPrice, regDate, mile, at);
        JsonArray out = new JsonArray();
        for (int i = 0; i < 6; i++) {
            at.add(Calendar.MONTH, step);
            double then = EvalArea.dealerPrice(newPrice, regDate, mile, at);
            out.add(Json.obj("eval_price", EvalArea.money(price * then / now),
                    dateKey, String.format(Locale.US, "%d-%02d", at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1)));
        }
        if (step < 0) {
            JsonArray oldestFirst = new JsonArray();
            for (int i = out.size() - 1; i >= 0; i--) {
                oldestFirst.add(out.get(i));
            }
            out = oldestFirst;
        }
        return StubReply.raw(Json.obj("status", 1, "data", out));
    }
}
