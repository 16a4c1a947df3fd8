// Stub API server: vehicle inspection (InspectActivity, CloudInspectActivity, the inspection report lists).
package com.fenronor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DataLoader and ApiClient callers: raw bodies, failure {status:false,error}. Data: inspect.json
 * ("fees", "reports" by owner tel), cities.json ("lists.inspect").
 */
public class InspectArea implements StubServer.Area {

    /** Inspection requests a phone may send within an hour. */
    static final int REQUESTS_AN_HOUR = 5;

    @Override
    public void register(StubServer s) {
        s.route("inspect/fee", r -> StubReply.raw(Json.array(r.data().list("inspect", "fees"))));
        s.route("util/city/list_inspect_city", r -> StubReply.raw(r.data().limitedCities("inspect")));
        s.route("inspect/add", this::add);
        s.route("inspect_authorized/inspect_report", this::reports);
        s.route("inspect_authorized/del_report", this::delete);
    }

    /**
     * Stores {city, contact_tel, inspect_type, car_id, source} and answers {status:true,message};
     * a city outside the inspection list, a phone that is not 11 digits, or a sixth request of the
     * same phone within an hour is refused.
     */
    StubReply add(StubRequest r) throws Exception {
        String tel = r.param("contact_tel", "");
        if (!tel.matches("\\d{11}")) {
            return StubReply.fail("请输入11位手机号");
        }
        String city = r.param("city", "");
        boolean served = false;
        for (JsonElement id : r.data().file("cities").getAsJsonObject("lists").getAsJsonArray("inspect")) {
            served |= id.getAsString().equals(city);
        }
        if (!served) {
            return StubReply.fail("该城市暂未开通检测服务");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        int recent = 0;
        for (JsonObject q : r.store().list("inspect_requests")) {
            if (tel.equals(Json.str(q, "contact_tel", "")) && f.parse(Json.str(q, "add_time", "")).getTime() > hourAgo) {
                recent++;
            }
        }
        if (recent >= REQUESTS_AN_HOUR) {
            return StubReply.fail("您1小时内只能申请5次，请稍后再试");
        }
        r.store().add("inspect_requests", Json.obj("city", city, "contact_tel", tel,
                "inspect_type", r.param("inspect_type", ""), "car_id", r.param("car_id", ""),
                "source", r.param("source", "")));
        return StubReply.raw(Json.obj("status", true, "message", "提交成功"));
    }

    /** The reports of the logged-in user not deleted, newest first, 10 a page (param page from 1). */
    StubReply reports(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject report : r.data().list("inspect", "reports")) {
            if (user.equals(Json.str(report, "tel", "")) && !deleted(r, user, Json.str(report, "report_id", ""))) {
                mine.add(0, Json.without(report, "tel"));
            }
        }
        return StubReply.raw(Json.array(StubData.page(mine, r.intParam("page", 1), 10)));
    }

    private static boolean deleted(StubRequest r, String user, String reportId) {
        for (JsonObject d : r.store().list("deleted_reports")) {
            if (user.equals(Json.str(d, "tel", "")) && reportId.equals(Json.str(d, "report_id", ""))) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the user's reports of param report_ids ("12,15"); {status:true,message}. */
    StubReply delete(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return StubReply.fail("请先登录");
        }
        List<String> ids = Arrays.asList(r.param("report_ids", "").split(","));
        int n = 0;
        for (JsonObject report : r.data().list("inspect", "reports")) {
            String id = Json.str(report, "report_id", "");
            if (ids.contains(id) && user.equals(Json.str(report, "tel", "")) && !deleted(r, user, id)) {
                r.store().add("deleted_reports", Json.obj("tel", user, "report_id", id));
                n++;
            }
        }
        return n == 0 ? StubReply.fail("报告不存在") : StubReply.raw(Json.obj("status", true, "message", "删除成功"));
    }
}
