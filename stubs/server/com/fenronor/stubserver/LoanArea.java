// Stub API server: loans and instalments (CarUserLoanActivity, LoanSheetActivity, InstallmentBuyActivity, LoanConsumptionActivity): loan cities, channels by city, applications.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** DataLoader callers: raw bodies, failure {status:false,error}. Data: loan.json. Stored: "loan_requests", "consumption_requests". */
public class LoanArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/lib/util/city/list_loan_city", r -> StubReply.raw(r.data().limitedCities(cities(r, "loan"))));
        s.route("util/city/list_consumption_loan_city", r -> StubReply.raw(r.data().limitedCities(cities(r, "consumption"))));
        s.route("loan_channel/find_by_city", this::channels);
        s.route("loan/add", this::add);
        s.route("loan/add_consumption", this::addConsumption);
    }

    private static JsonArray cities(StubRequest r, String list) {
        return r.data().file("loan").getAsJsonObject("cities").getAsJsonArray(list);
    }

    private static boolean inList(StubRequest r, String list, String city) {
        for (JsonElement id : cities(r, list)) {
            if (id.getAsString().equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** The loan channels serving a city of the loan list. */
    private static List<JsonObject> channelsOf(StubRequest r, String city) {
        List<JsonObject> list = new ArrayList<>();
        if (inList(r, "loan", city)) {
            for (JsonObject c : r.data().list("loan", "channels")) {
                if (StubData.forCity(c, city)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * [{channel_name,alias_name,channel_desc,choose_times}] of the channels serving the city
     * (param city, an id), most chosen first (the data's count plus the applications posted here).
     */
    StubReply channels(StubRequest r) {
        return StubReply.raw(Json.array(SellArea.mostChosenFirst(r, channelsOf(r, r.param("city", "")),
                "loan_requests", "loan_channels")));
    }

    /**
     * Stores a loan application: city (an id of the loan list), contact_tel, customer_name,
     * source, loan_channels (comma-separated channel names serving the city), and whatever else
     * the detailed sheet sends (age, model, money, month, ...). Success: {status:true,message}.
     */
    StubReply add(StubRequest r) {
        String tel = r.param("contact_tel", "");
        String city = r.param("city", "");
        if (!tel.matches("1\\d{10}")) {
            return StubReply.fail("请输入正确的手机号码");
        }
        if (!inList(r, "loan", city)) {
            return StubReply.fail("该城市暂未开通贷款服务");
        }
        JsonArray chosen = new JsonArray();
        for (String name : r.param("loan_channels", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            boolean known = false;
            for (JsonObject c : channelsOf(r, city)) {
                known |= name.trim().equals(Json.str(c, "channel_name", ""));
            }
            if (!known) {
                return StubReply.fail("贷款平台" + name.trim() + "不在本城市服务");
            }
            chosen.add(name.trim());
        }
        if (chosen.size() == 0) {
            return StubReply.fail("请至少选择一个贷款平台");
        }
        JsonObject record = BuyArea.paramsOf(r);
        record.add("loan_channels", chosen);
        record.addProperty("city_name", Json.str(r.data().city(city), "name", ""));
        r.store().add("loan_requests", record);
        return StubReply.raw(Json.obj("status", true, "message", "申请已提交，贷款顾问将尽快与您联系"));
    }

    /** Stores an instalment application: city (an id of the consumption list), customer_tel, customer_name, source, car_id. */
    StubReply addConsumption(StubRequest r) {
        String tel = r.param("customer_tel", "");
        String city = r.param("city", "");
        if (!tel.matches("1\\d{10}")) {
            return StubReply.fail("请输入正确的手机号码");
        }
        if (!inList(r, "consumption", city)) {
            return StubReply.fail("该城市暂未开通分期购车");
        }
        if (r.param("customer_name", "").isEmpty()) {
            return StubReply.fail("请输入姓名");
        }
        r.store().add("consumption_requests", Json.obj("city", city,
                "city_name", Json.str(r.data().city(city), "name", ""), "customer_tel", tel,
                "customer_name", r.param("customer_name", ""), "source", r.param("source", ""),
                "car_id", r.param("car_id", ""), "tel", r.param("tel", "")));
        return StubReply.raw(Json.obj("status", true, "message", "提交成功"));
    }
}
