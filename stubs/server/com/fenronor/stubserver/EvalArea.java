// Stub API server: the quick valuation and its report (QuickAssessFragment, NewAssessResultActivity, AssessResultFragment, SellAssessFragment).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Data: eval.json, models.json (new-car prices), cities.json. Every price comes from one rule,
 * {@link #dealerPrice}: the model's new price depreciated by the car's age and mileage; the other
 * prices of a valuation are fixed shares of it. Envelopes: {success:..}|{error} for the app/ and
 * common/ paths (getBaseResult), raw bodies for DataLoader and ApiClient, {code:1,data} for HttpRequest.
 */
public class EvalArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/lib/home/total_eval", this::totalEval);
        s.route("app/EvalResult/checkEvalNeedSign", r -> StubReply.raw(Json.obj("success",
                Json.obj("need_sign", (int) Json.num(r.data().file("eval"), "need_sign", 0)))));
        s.route("app/EvalResult/newGetBaseEvalPrice", this::baseEvalPrice);
        s.route("util/eval/getQuickEvalBanner", r -> StubReply.raw(r.data().file("eval").getAsJsonObject("banner")));
        s.route("common/CarController/getCarColorAndFactors", this::colors);
        s.route("app/SaleRate/calcSoldPercent", this::saleRate);
        s.route("app/SaleRate/calcSaleRate", this::saleRate);
        s.route("app/EvalResult/getPriceDistribution", this::priceDistribution);
        s.route("util/car/new_car_price_trend", this::newCarPriceTrend);
        s.route("app/EvalResult/getSameAreaEvalPrices", this::sameAreaPrices);
        s.route("app/EvalResult/getHistoryCarList", this::historyCars);
        s.route("api/lib/util/car/on_sale_car", this::onSaleCars);
        s.route("api/lib/util/car/car_use_cost", this::useCost);
        s.route("demo/PromotionStick/get_stick_list", this::stickList);
        s.route("api/lib/util/car/sell_car_occasion_analysis", this::sellOccasion);
        s.route("app/EvalResult/getResidualAnalysis", this::residual);
        s.route("api/app/feedback", this::feedback);
        s.route("util/car/buy_car_eval_push", this::buyPush);
        s.route("api/lib/util/sta_favor_car_eval_click/add_click", this::favorClick);
    }

    // ---- the rule

    /**
     * The dealer's selling price (10k yuan) of a car whose new price is newPrice, registered
     * regDate ("yyyy-MM"), driven mile (10k km), on the date today: newPrice × (0.9 − 0.08 per
     * year of age − 0.01 per 10k km), never below a tenth of the new price; rounded to 2 decimals.
     */
    public static double dealerPrice(double newPrice, String regDate, double mile, Calendar today) {
        double years = Math.max(0, ageMonths(regDate, today)) / 12.0;
        return round2(newPrice * Math.max(0.1, 0.9 - 0.08 * years - 0.01 * mile));
    }

    /** Months from regDate ("yyyy-MM" or "yyyy-MM-dd") to today; -1 when it can't be read. */
    static int ageMonths(String regDate, Calendar today) {
        String[] p = regDate == null ? new String[0] : regDate.trim().split("-");
        try {
            int y = Integer.parseInt(p[0]);
            int m = p.length > 1 ? Integer.parseInt(p[1]) : 1;
            return today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + 1 - (y * 12 + m);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The param as a number, or def when absent or not a number. */
    static double dbl(StubRequest r, String name, double def) {
        try {
            return Double.parseDouble(r.param(name, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The prices of a valuation, each a share of the dealer price. */
    static JsonObject evalResult(double dealer) {
        double buy = dealer * 0.88;
        double individual = dealer * 0.95;
        double help = dealer * 0.93;
        double auction = dealer * 0.85;
        return Json.obj("dealer_price", money(dealer), "individual_price", money(individual),
                "help_sold_price", money(help), "dealer_buy_price", money(buy),
                "dealer_auction_price", money(auction), "dealer_low_buy_price", money(buy * 0.95),
                "dealer_low_auction_price", money(auction * 0.95),
                "individual_low_sold_price", money(individual * 0.95),
                "dealer_low_sold_price", money(dealer * 0.96), "dealer_high_sold_price", money(dealer * 1.04),
                "low_help_sold_price", money(help * 0.95));
    }

    /** The model of models.json with this id, with "brand" and "series" objects added; null when none. */
    static JsonObject model(StubRequest r, String id) {
        for (JsonObject b : r.data().list("models", "brands")) {
            for (JsonObject s : Json.objects(b.get("series"))) {
                for (JsonObject m : Json.objects(s.get("models"))) {
                    if (Json.str(m, "id", "").equals(id)) {
                        JsonObject out = m.deepCopy();
                        out.add("brand", b);
                        out.add("series", s);
                        return out;
                    }
                }
            }
        }
        return null;
    }

    // ---- paths

    /** {count,rate}: eval.json base_count plus the valuations made here. */
    StubReply totalEval(StubRequest r) {
        JsonObject eval = r.data().file("eval");
        long count = (long) Json.num(eval, "base_count", 0) + r.store().count("evals");
        return StubReply.raw(Json.obj("count", count, "rate", Json.str(eval, "rate", "")));
    }

    /**
     * The valuation of model (with prov, city, regDate, mile): {success:{evalResult (a JSON
     * string), share*, factors, modelInfo, new_car_price_label, newCarPrice}}, or {error}. With
     * need_sign, sign must be the Crypt digest of prov+city+brand+series+model+regDate+mile+from.
     */
    StubReply baseEvalPrice(StubRequest r) throws Exception {
        JsonObject eval = r.data().file("eval");
        String[] signed = {"prov", "city", "brand", "series", "model", "regDate", "mile", "from"};
        StringBuilder base = new StringBuilder();
        for (String k : signed) {
            base.append(r.param(k) == null ? "null" : r.param(k));
        }
        if (Json.num(eval, "need_sign", 0) != 0 && !StubData.sha256(base.toString()).equals(r.param("sign", ""))) {
            return StubReply.raw(Json.obj("error", "签名校验失败"));
        }
        JsonObject m = model(r, r.param("model", ""));
        if (m == null) {
            return StubReply.raw(Json.obj("error", "请选择车型"));
        }
        Calendar today = Calendar.getInstance();
        String regDate = r.param("regDate", "");
        int months = ageMonths(regDate, today);
        int year = (int) Json.num(m, "year", 0);
        if (months < 0 || Integer.parseInt(regDate.substring(0, 4)) < year - 1) {
            return StubReply.raw(Json.obj("error", "上牌时间有误"));
        }
        double mile = dbl(r, "mile", -1);
        if (mile <= 0 || mile >= 100) {
            return StubReply.raw(Json.obj("error", "行驶里程有误"));
        }
        if (r.data().city(r.param("city", "")) == null) {
            return StubReply.raw(Json.obj("error", "请选择城市"));
        }
        double newPrice = Json.num(m, "price", 0);
        double dealer = dealerPrice(newPrice, regDate, mile, today);
        JsonObject brand = m.getAsJsonObject("brand");
        JsonObject series = m.getAsJsonObject("series");
        String modelName = Json.str(m, "name", "");
        r.store().add("evals", Json.obj("model", Json.str(m, "id", ""), "city", r.param("city"),
                "regDate", regDate, "mile", r.param("mile"), "dealer_price", money(dealer),
                "eval_channel", r.param("eval_channel", ""), "tel", r.param("tel", "")));
        JsonObject modelInfo = Json.obj("price", money(newPrice), "year", String.valueOf(year),
                "discharge_standard", year >= 2020 ? "国VI" : "国V", "id", Json.str(m, "id", ""),
                "sname", Json.str(series, "name", ""), "brand_name", Json.str(brand, "name", ""),
                "min_reg_year", String.valueOf(year - 1), "max_reg_year", String.valueOf(today.get(Calendar.YEAR)));
        JsonObject label = Json.obj("label_one", "厂商指导价", "label_one_price", money(newPrice) + "万",
                "has_middle_line", 0, "label_two", "", "label_two_price", "", "click_able", 1);
        String title = Json.str(series, "name", "") + " " + modelName;
        return StubReply.raw(Json.obj("success", Json.obj(
                "evalResult", evalResult(dealer).toString(),
                "shareImg", r.data().base() + "/static/eval_share.png?w=200&h=200",
                "shareUrl", r.data().base() + "/h5/page?id=eval_report&model=" + Json.str(m, "id", ""),
                "shareTitle", title + "估值" + money(dealer) + "万",
                "shareText", "上牌" + regDate + "，行驶" + r.param("mile") + "万公里",
                "factors", eval.get("factors"), "modelInfo", modelInfo, "new_car_price_label", label,
                "newCarPrice", Json.obj("status", "1", "price", money(newPrice), "stop_make", "0"))));
    }

    /** {success:{colour:factor}} of eval.json for a model of the catalogue; {error} otherwise. */
    StubReply colors(StubRequest r) {
        if (model(r, r.param("model", "")) == null) {
            return StubReply.raw(Json.obj("error", "车型不存在"));
        }
        return StubReply.raw(Json.obj("success", r.data().file("eval").get("colors")));
    }

    /**
     * {prePrice,saleRate,saleDateRange,dealerSaleDays,personSaleDays,min,max}: how quickly a car
     * of this valuation (evalResult, scaled by levelFactor and colorFactor) sells at prePrice:
     * the lower the price against the dealer price, the higher the rate and the fewer the days.
     */
    StubReply saleRate(StubRequest r) {
        JsonObject result;
        try {
            result = new com.google.gson.JsonParser().parse(r.param("evalResult", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubReply.fail("估值结果有误");
        }
        double fair = Json.num(result, "dealer_price", 0) * dbl(r, "levelFactor", 1)
                * dbl(r, "colorFactor", 1);
        double pre = dbl(r, "prePrice", 0);
        if (fair <= 0 || pre <= 0) {
            return StubReply.fail("价格有误");
        }
        int rate = (int) Math.max(1, Math.min(99, Math.round(50 + (fair - pre) / fair * 250)));
        int days = (int) Math.max(3, Math.min(90, Math.round(30 * pre / fair)));
        return StubReply.raw(Json.obj("prePrice", money(pre), "saleRate", String.valueOf(rate),
                "saleDateRange", days + "-" + (days + 7), "dealerSaleDays", String.valueOf(Math.max(1, days * 6 / 10)),
                "personSaleDays", String.valueOf(days), "min", money(pre * 0.97), "max", money(pre * 1.03)));
    }

    /** The sold deals of eval.json of a model, newest first. */
    static List<JsonObject> deals(StubRequest r, String modelId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : r.data().list("eval", "deals")) {
            if (Json.str(d, "model_id", "").equals(modelId)) {
                list.add(d);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.str(b, "update_time", "").compareTo(Json.str(a, "update_time", ""));
            }
        });
        return list;
    }

    /**
     * {success:[{level,rate}] x3}: the share of the model's sold deals below 95%, within 95–105%
     * and above 105% of dealerPrice (an even 25/50/25 when the model has no deals).
     */
    StubReply priceDistribution(StubRequest r) {
        double price = dbl(r, "dealerPrice", 0);
        if (price <= 0) {
            return StubReply.raw(Json.obj("error", "价格有误"));
        }
        double low = price * 0.95;
        double high = price * 1.05;
        int[] n = new int[3];
        List<JsonObject> deals = deals(r, r.param("model", ""));
        for (JsonObject d : deals) {
            double sold = Json.num(d, "sold_price", 0);
            n[sold < low ? 0 : sold > high ? 2 : 1]++;
        }
        int[] rates = deals.isEmpty() ? new int[]{25, 50, 25}
                : new int[]{n[0] * 100 / deals.size(), 0, n[2] * 100 / deals.size()};
        rates[1] = 100 - rates[0] - rates[2];
        String[] levels = {"低于" + money(low) + "万", money(low) + "-" + money(high) + "万", "高于" + money(high) + "万"};
        JsonArray out = new JsonArray();
        for (int i = 0; i < 3; i++) {
            out.add(Json.obj("level", levels[i], "rate", String.valueOf(rates[i])));
        }
        return StubReply.raw(Json.obj("success", out));
    }

    /**
     * {last_month,last_year,trends:[{trend_date,price}]}: the model's new-car price over the last
     * 13 months (oldest first), 0.3% higher for each month back; last_month and last_year are the
     * changes in percent.
     */
    StubReply newCarPriceTrend(StubRequest r) {
        JsonObject m = model(r, r.param("model", ""));
        if (m == null) {
            return StubReply.fail("车型不存在");
        }
        double now = Json.num(m, "price", 0);
        JsonArray trends = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -12);
        for (int back = 12; back >= 0; back--) {
            trends.add(Json.obj("trend_date", String.format(Locale.US, "%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1),
                    "price", money(now * (1 + 0.003 * back))));
            c.add(Calendar.MONTH, 1);
        }
        return StubReply.raw(Json.obj("last_month", money((1 / 1.003 - 1) * 100),
                "last_year", money((1 / 1.036 - 1) * 100), "trends", trends));
    }

    /** {success:{prices:[{provName,price}]}}: the dealer price in each province (its prov_factor), the asked province first. */
    StubReply sameAreaPrices(StubRequest r) {
        JsonObject m = model(r, r.param("model", ""));
        double mile = dbl(r, "mile", -1);
        if (m == null || mile < 0) {
            return StubReply.raw(Json.obj("error", "参数有误"));
        }
        double dealer = dealerPrice(Json.num(m, "price", 0), r.param("regDate", ""), mile, Calendar.getInstance());
        JsonObject factors = r.data().file("eval").getAsJsonObject("prov_factors");
        List<JsonObject> prices = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject c : r.data().list("cities", "cities")) {
            String prov = Json.str(c, "prov_id", "");
            if (!seen.contains(prov) && factors.has(prov)) {
                seen.add(prov);
                JsonObject p = Json.obj("provName", Json.str(c, "prov_name", ""),
                        "price", money(dealer * factors.get(prov).getAsDouble()));
                prices.add(prov.equals(r.param("prov", "")) ? 0 : prices.size(), p);
            }
        }
        return StubReply.raw(Json.obj("success", Json.obj("prices", Json.array(prices))));
    }

    /** [{model_name,price,city_name,prov,model_id,reg_date,mile_age,update_time,sold_price}]: the model's sold deals, newest first. */
    StubReply historyCars(StubRequest r) {
        JsonObject m = model(r, r.param("modelId", ""));
        JsonArray out = new JsonArray();
        if (m == null) {
            return StubReply.raw(out);
        }
        for (JsonObject d : deals(r, r.param("modelId", ""))) {
            JsonObject city = r.data().city(Json.str(d, "city_id", ""));
            out.add(Json.obj("model_name", Json.str(m, "name", ""), "price", d.get("price"),
                    "city_name", Json.str(city, "name", ""), "prov", d.get("prov"), "model_id", d.get("model_id"),
                    "reg_date", d.get("reg_date"), "mile_age", d.get("mile_age"),
                    "update_time", d.get("update_time"), "sold_price", d.get("sold_price")));
        }
        return StubReply.raw(out);
    }

    /** The listings (CarArea) of the series (param series) in the city (param city), the model's (param model) first. */
    StubReply onSaleCars(StubRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CarArea.cars(r)) {
            if (Json.str(c, "series_id", "").equals(r.param("series", "")) && Json.str(c, "city", "").equals(r.param("city", ""))) {
                out.add(Json.str(c, "model_id", "").equals(r.param("model", "")) ? 0 : out.size(), c);
            }
        }
        return StubReply.raw(Json.array(out));
    }

    /**
     * {oil_cost,insurance_cost,cost_tax,dep_charge_cost,maintenance_cost,desc} in yuan a month:
     * oil for 1500 km at 8 l/100 km and 7.5 yuan/l; insurance 3% and purchase tax 10%/1.13 of the
     * new price a year; depreciation at 8% of the new price a year; upkeep 200 yuan plus 20 for
     * each 10k km driven.
     */
    StubReply useCost(StubRequest r) {
        JsonObject m = model(r, r.param("model", ""));
        if (m == null) {
            return StubReply.fail("车型不存在");
        }
        double price = Json.num(m, "price", 0) * 10000;
        double mile = dbl(r, "mile", 0);
        return StubReply.raw(Json.obj("oil_cost", 15 * 8 * 7.5, "insurance_cost", round2(price * 0.03 / 12),
                "cost_tax", round2(price / 1.13 * 0.1 / 12), "dep_charge_cost", round2(price * 0.08 / 12),
                "maintenance_cost", round2(200 + 20 * mile), "desc", "按每月行驶1500公里估算"));
    }

    private static boolean listed(JsonObject item, String key, String value) {
        JsonElement list = item.get(key);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {code:1,data:{record:[{dealer_name,onsale_count,onsale_brands,detail_url,...}],title,has_more}}:
     * the promoted dealers of the type serving the city and brand, top ones first, paged by page
     * and page_size.
     */
    StubReply stickList(StubRequest r) {
        String type = r.param("type", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : r.data().list("eval", "dealers")) {
            if (listed(d, "types", type) && listed(d, "cities", r.param("city_id", ""))
                    && listed(d, "brands", r.param("brand_id", ""))) {
                JsonObject out = Json.without(d, "types", "brands", "cities");
                out.addProperty("detail_url", r.data().base() + "/h5/page?id=dealer&name=" + Json.str(d, "dealer_name", ""));
                found.add("1".equals(Json.str(d, "is_top", "")) ? 0 : found.size(), out);
            }
        }
        int size = r.intParam("page_size", 10);
        int page = r.intParam("page", 1);
        return StubReply.hr(Json.obj("record", Json.array(StubData.page(found, page, size)),
                "title", "3".equals(type) ? "推荐商家" : "本地优质商家",
                "has_more", page * size < found.size() ? 1 : 0));
    }

    /** {code:1,data:[{car_age,sell_ratio}]}: the share in percent of the series' sold deals by the car's age in years (1–8) at sale. */
    StubReply sellOccasion(StubRequest r) {
        String series = r.param("series", "");
        int[] byAge = new int[9];
        int total = 0;
        for (JsonObject d : r.data().list("eval", "deals")) {
            JsonObject m = model(r, Json.str(d, "model_id", ""));
            if (m != null && Json.str(m.getAsJsonObject("series"), "id", "").equals(series)) {
                Calendar sold = Calendar.getInstance();
                String[] date = Json.str(d, "update_time", "").split("-");
                sold.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, 1);
                byAge[Math.max(1, Math.min(8, (ageMonths(Json.str(d, "reg_date", ""), sold) + 11) / 12))]++;
                total++;
            }
        }
        JsonArray out = new JsonArray();
        for (int age = 1; total > 0 && age <= 8; age++) {
            out.add(Json.obj("car_age", String.valueOf(age), "sell_ratio", money(byAge[age] * 100.0 / total)));
        }
        return StubReply.hr(out);
    }

    /** {success:[{year,price}]}: the car's dealer buying price (type dealer_buy_price) this year and the next four, by the rule. */
    StubReply residual(StubRequest r) {
        JsonObject m = model(r, r.param("model", ""));
        double mile = dbl(r, "mile", -1);
        if (m == null || mile < 0 || ageMonths(r.param("regDate", ""), Calendar.getInstance()) < 0) {
            return StubReply.raw(Json.obj("error", "参数有误"));
        }
        double share = "dealer_buy_price".equals(r.param("type", "")) ? 0.88 : 1;
        JsonArray out = new JsonArray();
        Calendar at = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            // a year on, the car has driven as much again as in an average year so far
            int months = Math.max(12, ageMonths(r.param("regDate", ""), Calendar.getInstance()));
            double driven = mile + mile * 12 * i / months;
            out.add(Json.obj("year", String.valueOf(at.get(Calendar.YEAR)),
                    "price", money(dealerPrice(Json.num(m, "price", 0), r.param("regDate", ""), driven, at) * share)));
            at.add(Calendar.YEAR, 1);
        }
        return StubReply.raw(Json.obj("success", out));
    }

    /** The open server's feedback: content stored with the version and tel; {code:2000}. */
    StubReply feedback(StubRequest r) {
        String content = r.param("content", "");
        if (content.isEmpty()) {
            return StubReply.raw(Json.obj("code", 4000, "msg", "请输入反馈内容"));
        }
        r.store().add("feedback", Json.obj("content", content, "version", r.param("version", ""),
                "tel", r.param("tel", "")));
        return StubReply.open(Json.obj("result", "感谢您的反馈"));
    }

    /** A valuation of a series counted (device_token, series_id, brand_id; store kind "favor_clicks"); raw {status:true}, which the app only logs. */
    StubReply favorClick(StubRequest r) {
        r.store().add("favor_clicks", Json.obj("device_token", r.param("device_token", ""),
                "series_id", r.param("series_id", ""), "brand_id", r.param("brand_id", "")));
        return StubReply.raw(Json.obj("status", true));
    }

    /**
     * A buyer's valuation asks for pushes of its series' cars in its city: device_token (else the
     * device_id), series, brand, city (id), tel when logged in; kept once a device, series and city
     * (store kind "buy_pushes"); raw {status:true}. The app only logs the answer.
     */
    StubReply buyPush(StubRequest r) {
        String device = r.param("device_token", r.param("device_id", ""));
        String series = r.param("series", "");
        if (device.isEmpty() || series.isEmpty() || "0".equals(series)) {
            return StubReply.fail("参数错误");
        }
        String city = r.param("city", "");
        r.store().upsert("buy_pushes", "key", Json.obj("key", device + "/" + series + "/" + city, "device_token", device,
                "series", series, "brand", r.param("brand", ""), "city", city, "tel", r.param("tel", "")));
        return StubReply.raw(Json.obj("status", true));
    }
}
