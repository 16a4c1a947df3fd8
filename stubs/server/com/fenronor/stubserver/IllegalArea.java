// Stub API server: traffic violations (IllegalQueryActivity; the services tab's violation page).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DataLoader callers: raw bodies, failure {status:false,error}; both paths need the logged-in
 * user. Data: illegal.json ("provinces": the traffic offices by province, each city with the
 * engine (engineno) and VIN (frameno) characters it asks for, 0 none, 100 all; "cars": by plate,
 * its engine number, VIN and violations).
 */
public class IllegalArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("util/illegal_query_authorized/get_all_carorg", this::offices);
        s.route("util/illegal_query_authorized", r -> {
            JsonObject answer = query(r);
            return answer.has("error") ? StubReply.fail(answer.get("error").getAsString()) : StubReply.raw(answer.get("list"));
        });
        s.route("app/userservice/jumptoweizhang", this::page);
    }

    /** {provinces:{prov:[{name,carorg,engineno,frameno,lsnum,lsprefix}]}}. */
    StubReply offices(StubRequest r) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        return StubReply.raw(Json.obj("provinces", r.data().file("illegal").get("provinces")));
    }

    /** The city of the traffic office param carorg, or null. */
    private static JsonObject office(StubRequest r, String carorg) {
        for (Map.Entry<String, JsonElement> prov : r.data().file("illegal").getAsJsonObject("provinces").entrySet()) {
            for (JsonObject city : Json.objects(prov.getValue())) {
                if (carorg.equals(Json.str(city, "carorg", ""))) {
                    return city;
                }
            }
        }
        return null;
    }

    /** True when the city asks for no such number, or the one given is the tail (all for 100) of the car's. */
    private static boolean matches(int asked, String given, String cars) {
        if (asked == 0) {
            return true;
        }
        String want = asked >= 100 || asked > cars.length() ? cars : cars.substring(cars.length() - asked);
        return given.equalsIgnoreCase(want);
    }

    /**
     * Params carorg, lsprefix, lsnum, engineno, frameno: {list:[{address,content,price,score,time}]}
     * of the plate (none for a plate without violations), or {error} when the user is not logged
     * in, the office is unknown, the plate is malformed, a number the city asks for is missing or
     * does not match the car's.
     */
    static JsonObject query(StubRequest r) {
        if (r.user() == null) {
            return Json.obj("error", "请先登录");
        }
        JsonObject city = office(r, r.param("carorg", ""));
        if (city == null) {
            return Json.obj("error", "暂不支持该城市查询");
        }
        String plate = r.param("lsnum", "").toUpperCase();
        if (!plate.matches("[A-Z0-9]{5,6}")) {
            return Json.obj("error", "车牌号码不正确");
        }
        int engineNo = (int) Json.num(city, "engineno", 0);
        int frameNo = (int) Json.num(city, "frameno", 0);
        String engine = r.param("engineno", "");
        String vin = r.param("frameno", "");
        if (engineNo > 0 && engine.isEmpty()) {
            return Json.obj("error", "请输入发动机号");
        }
        if (frameNo > 0 && vin.isEmpty()) {
            return Json.obj("error", "请输入车架号");
        }
        JsonObject car = r.data().file("illegal").getAsJsonObject("cars").getAsJsonObject(r.param("lsprefix", "") + plate);
        if (car == null) {
            return Json.obj("list", new JsonArray());
        }
        if (!matches(engineNo, engine, Json.str(car, "engine", "")) || !matches(frameNo, vin, Json.str(car, "vin", ""))) {
            return Json.obj("error", "车辆信息不匹配，请核对发动机号和车架号");
        }
        return Json.obj("list", car.get("violations"));
    }

    /**
     * The violation page the services tab opens (login first: the app appends tel): a form of
     * office, plate, engine and VIN numbers; with a plate, the query's violations and totals.
     */
    StubReply page(StubRequest r) {
        if (r.user() == null) {
            return StubReply.html(StubData.htmlPage("违章查询", java.util.Collections.singletonList("请先登录")));
        }
        List<String> lines = new ArrayList<>();
        if (!r.param("lsnum", "").isEmpty()) {
            JsonObject answer = query(r);
            if (answer.has("error")) {
                lines.add(answer.get("error").getAsString());
            } else {
                int score = 0;
                int fine = 0;
                for (JsonObject v : Json.objects(answer.get("list"))) {
                    score += (int) Json.num(v, "score", 0);
                    fine += (int) Json.num(v, "price", 0);
                    lines.add(Json.str(v, "time", "") + " " + Json.str(v, "address", "") + " "
                            + Json.str(v, "content", "") + " 扣" + Json.str(v, "score", "0") + "分 罚款" + Json.str(v, "price", "0") + "元");
                }
                lines.add(0, "违章" + answer.getAsJsonArray("list").size() + "条，扣" + score + "分，罚款" + fine + "元");
            }
        }
        StringBuilder form = new StringBuilder("<form method=\"get\"><input type=\"hidden\" name=\"tel\" value=\"")
                .append(StubData.escape(r.user())).append("\"><select name=\"carorg\">");
        for (Map.Entry<String, JsonElement> prov : r.data().file("illegal").getAsJsonObject("provinces").entrySet()) {
            for (JsonObject city : Json.objects(prov.getValue())) {
                form.append("<option value=\"").append(StubData.escape(Json.str(city, "carorg", ""))).append("\">")
                        .append(StubData.escape(Json.str(city, "lsprefix", "") + " " + Json.str(city, "name", ""))).append("</option>");
            }
        }
        form.append("</select><input name=\"lsprefix\" placeholder=\"苏A\"><input name=\"lsnum\" placeholder=\"车牌号码\">"
                + "<input name=\"engineno\" placeholder=\"发动机号\"><input name=\"frameno\" placeholder=\"车架号\">"
                + "<button type=\"submit\">查询</button></form>");
        return StubReply.html(StubData.htmlPage("违章查询", lines).replace("</body>", form + "</body>"));
    }
}
