// Stub API server: the "一成首付" new-car tab (NewCarFragment.kt): entry by city, the 10 %-down-payment car list and each car's page.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** HttpRequest callers: {code:1,msg,data}. Data: newcar.json. */
public class NewCarArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("home/vest_down_payment", this::entry);
        s.route("home/ten_percents_buy_car", this::cars);
        s.route("h5/newcar", this::carPage);
    }

    /**
     * {title,background_img,link,need_login,tip_img} for the city (param city, an id), else the
     * default entry (city "0"). A web link makes the tab show that page; an empty one the car list.
     */
    StubReply entry(StubRequest r) {
        String city = r.param("city", "0");
        JsonObject fallback = null;
        for (JsonObject e : r.data().list("newcar", "entries")) {
            String c = Json.str(e, "city", "0");
            if (c.equals(city)) {
                return StubReply.hr(Json.without(e, "city"));
            }
            if ("0".equals(c)) {
                fallback = e;
            }
        }
        return fallback == null ? StubReply.hrFail("本城市暂无一成首付活动") : StubReply.hr(Json.without(fallback, "city"));
    }

    /**
     * The cars with their terms computed from the guide price: down_payment (万元, the data's
     * down_rate of the price), monthly_payment (元, equal instalments of the rest over "periods"
     * months at annual_rate), image and link (the app binds those two). Optional params: city (an
     * id), sort (down_payment|monthly_payment|guide_price, ascending; default down_payment), page
     * and page_size (default 1 and 20).
     */
    StubReply cars(StubRequest r) {
        JsonObject file = r.data().file("newcar");
        double downRate = Json.num(file, "down_rate", 0.1);
        double annualRate = Json.num(file, "annual_rate", 0.06);
        String city = r.param("city", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : Json.objects(file.get("cars"))) {
            if (city.isEmpty() || StubData.forCity(car, city)) {
                list.add(withTerms(r, car, downRate, annualRate));
            }
        }
        final String sort = Arrays.asList("down_payment", "monthly_payment", "guide_price")
                .contains(r.param("sort", "")) ? r.param("sort") : "down_payment";
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Json.num(a, sort, 0), Json.num(b, sort, 0));
            }
        });
        return StubReply.hr(Json.array(StubData.page(list, r.intParam("page", 1), r.intParam("page_size", 20))));
    }

    static JsonObject withTerms(StubRequest r, JsonObject car, double downRate, double annualRate) {
        double price = Json.num(car, "guide_price", 0);
        int periods = (int) Json.num(car, "periods", 36);
        double down = Math.round(price * downRate * 100) / 100.0;
        double loan = (price - down) * 10000;
        double i = annualRate / 12;
        long monthly = Math.round(i == 0 ? loan / periods : loan * i / (1 - Math.pow(1 + i, -periods)));
        String id = Json.str(car, "id", "");
        JsonObject out = Json.without(car, "cities");
        out.addProperty("down_payment", down);
        out.addProperty("monthly_payment", monthly);
        out.addProperty("periods", periods);
        out.addProperty("image", r.data().base() + "/static/newcar_" + id + ".png?w=690&h=300");
        out.addProperty("link", r.data().base() + "/h5/newcar?id=" + id);
        return out;
    }

    /** The web page of one car (param id) with its computed terms. */
    StubReply carPage(StubRequest r) {
        JsonObject file = r.data().file("newcar");
        for (JsonObject car : Json.objects(file.get("cars"))) {
            if (Json.str(car, "id", "").equals(r.param("id", ""))) {
                JsonObject c = withTerms(r, car, Json.num(file, "down_rate", 0.1), Json.num(file, "annual_rate", 0.06));
                return StubReply.html(StubData.htmlPage(Json.str(c, "title", ""), Arrays.asList(
                        "厂商指导价：" + Json.str(c, "guide_price", "") + "万元",
                        "首付：" + Json.str(c, "down_payment", "") + "万元",
                        "月供：" + Json.str(c, "monthly_payment", "") + "元 × " + Json.str(c, "periods", "") + "期",
                        Json.str(c, "desc", ""))));
            }
        }
        return StubReply.notFound("h5/newcar?id=" + r.param("id", ""));
    }
}
