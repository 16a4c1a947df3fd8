// Stub API server: coupons: campaigns that hand them out, each user's coupons by status and business
// type, the welfare (车友福利) lists, and the campaign pages.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * HttpRequest callers {code:1,msg,data} (coupon_list, receive_coupon, check_notify); DataLoader
 * callers raw bodies (Coupon_authorized/lister*). Data: coupons.json ("activities" with the coupons
 * each hands out, "user_coupons" an account's earlier coupons). A user's coupons are store kind
 * "coupons": {coupon_id, tel, name, type ("1" free, else minus_price off), minus_price,
 * business_type, end_date, used, activity_id}; status 1 unused, 2 used, 3 expired.
 */
public class CouponArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/lib/util/user_authorized/coupon_list", this::couponList);
        s.route("api/lib/coupon_activity/receive_coupon", this::receive);
        s.route("api/lib/coupon_activity/check_notify", this::checkNotify);
        s.route("coupon_authorized/lister", r -> lister(r, false));
        s.route("coupon_authorized/lister_expiration", r -> lister(r, true));
        s.route("h5/coupon_activity", this::activityPage);
        s.route("h5/coupon_success", this::successPage);
        s.route("h5/coupon_detail", this::detailPage);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static int status(JsonObject c) {
        if (c.get("used").getAsBoolean()) {
            return 2;
        }
        return Json.str(c, "end_date", "").compareTo(today()) < 0 ? 3 : 1;
    }

    /** The user's coupons, oldest first; an account's earlier coupons (data) are taken in on first use. */
    static List<JsonObject> mine(StubRequest r, String tel) {
        synchronized (r.store()) {
            boolean known = false;
            for (JsonObject u : r.store().list("coupon_users")) {
                known |= tel.equals(Json.str(u, "tel", ""));
            }
            if (!known) {
                r.store().add("coupon_users", Json.obj("tel", tel));
                for (JsonObject c : r.data().list("coupons", "user_coupons")) {
                    if (tel.equals(Json.str(c, "tel", ""))) {
                        add(r.store(), c.deepCopy());
                    }
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.store().list("coupons")) {
            if (tel.equals(Json.str(c, "tel", ""))) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject add(MemoryStore store, JsonObject coupon) {
        JsonObject stored = store.add("coupons", coupon);
        stored.addProperty("coupon_id", stored.get("id").getAsString());
        return stored;
    }

    /** The user's unused coupon with this id that serves the business type (an order type), or null. */
    public static JsonObject usable(StubRequest r, String couponId, String businessType) {
        for (JsonObject c : mine(r, r.user())) {
            if (couponId.equals(Json.str(c, "coupon_id", "")) && status(c) == 1
                    && businessType.equals(Json.str(c, "business_type", ""))) {
                return c;
            }
        }
        return null;
    }

    /** Marks the user's coupon used (an order paid with it). */
    static void use(MemoryStore store, String tel, String couponId) {
        for (JsonObject c : store.list("coupons")) {
            if (tel.equals(Json.str(c, "tel", "")) && couponId.equals(Json.str(c, "coupon_id", ""))) {
                c.addProperty("used", true);
            }
        }
    }

    /**
     * Params tel, status (1|2|3), business_type (optional), page (from 1, optional): the user's
     * coupons of that status, unused ones soonest-expiring first, the others latest first, as
     * [{coupon_id,name,type,minus_price,end_date,business_type}].
     */
    StubReply couponList(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.hrFail("请先登录");
        }
        int status = r.intParam("status", 1);
        String business = r.param("business_type", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mine(r, tel)) {
            if (status(c) == status && (business.isEmpty() || business.equals(Json.str(c, "business_type", "")))) {
                list.add(Json.obj("coupon_id", c.get("coupon_id"), "name", c.get("name"), "type", c.get("type"),
                        "minus_price", c.get("minus_price"), "end_date", c.get("end_date"),
                        "business_type", c.get("business_type")));
            }
        }
        list.sort((a, b) -> status == 1 ? Json.str(a, "end_date", "").compareTo(Json.str(b, "end_date", ""))
                : Json.str(b, "end_date", "").compareTo(Json.str(a, "end_date", "")));
        int size = (int) Json.num(r.data().file("coupons"), "page_size", 10);
        return StubReply.hr(Json.array(StubData.page(list, r.intParam("page", 1), size)));
    }

    static JsonObject activity(StubRequest r, String id) {
        for (JsonObject a : r.data().list("coupons", "activities")) {
            if (Json.str(a, "activity_id", "").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static boolean received(StubRequest r, String tel, String activityId) {
        for (JsonObject c : r.store().list("coupons")) {
            if (tel.equals(Json.str(c, "tel", "")) && activityId.equals(Json.str(c, "activity_id", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Params tel, activity_id: hands the logged-in user the coupons of a running campaign, once;
     * data {show:"0", url} with the campaign's success page.
     */
    StubReply receive(StubRequest r) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.hrFail("请先登录");
        }
        String id = r.param("activity_id", "");
        JsonObject activity = activity(r, id);
        if (activity == null || !StubData.activeToday(activity)) {
            return StubReply.hrFail("活动不存在或已结束");
        }
        mine(r, tel);
        if (received(r, tel, id)) {
            return StubReply.hrFail("您已领取过该优惠券");
        }
        for (JsonObject c : Json.objects(activity.get("coupons"))) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, (int) Json.num(c, "valid_days", 30));
            add(r.store(), Json.obj("tel", tel, "name", c.get("name"), "type", c.get("type"),
                    "minus_price", c.get("minus_price"), "business_type", c.get("business_type"),
                    "end_date", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), "used", false,
                    "activity_id", id));
        }
        return StubReply.hr(Json.obj("show", "0", "url", successUrl(r, id)));
    }

    static String successUrl(StubRequest r, String id) {
        return r.data().base() + "/h5/coupon_success?id=" + id;
    }

    /**
     * Params tel (may be empty): data {show:"1", url: the campaign page} while a running campaign
     * with notify is there that this user has not received; else {show:"0"}.
     */
    StubReply checkNotify(StubRequest r) {
        String tel = r.user();
        for (JsonObject a : r.data().list("coupons", "activities")) {
            String id = Json.str(a, "activity_id", "");
            if ("true".equals(Json.str(a, "notify", "")) && StubData.activeToday(a)
                    && (tel == null || !received(r, tel, id))) {
                return StubReply.hr(Json.obj("show", "1", "url", r.data().base() + "/h5/coupon_activity?id=" + id));
            }
        }
        return StubReply.hr(Json.obj("show", "0", "url", ""));
    }

    /**
     * Params tel, page: {total_rows, page_size, data:[{coupon_title,type_id,code,user_tel,take_time,
     * expire_time,code_id,value,detail_url}]} of the user's unused (or, for expired, expired) coupons.
     */
    StubReply lister(StubRequest r, boolean expired) {
        String tel = r.user();
        if (tel == null) {
            return StubReply.fail("请先登录");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : mine(r, tel)) {
            if (status(c) == (expired ? 3 : 1)) {
                String id = Json.str(c, "coupon_id", "");
                items.add(Json.obj("coupon_title", c.get("name"), "type_id", c.get("business_type"),
                        "code", "FL" + String.format("%06d", Integer.parseInt(id)), "user_tel", tel,
                        "take_time", Json.str(c, "add_time", "").split(" ")[0], "expire_time", c.get("end_date"),
                        "code_id", id, "value", c.get("minus_price"),
                        "detail_url", r.data().base() + "/h5/coupon_detail?id=" + id));
            }
        }
        int size = (int) Json.num(r.data().file("coupons"), "page_size", 10);
        return StubReply.raw(Json.obj("total_rows", String.valueOf(items.size()), "page_size", String.valueOf(size),
                "data", Json.array(StubData.page(items, r.intParam("page", 1), size))));
    }

    /** The campaign page; its button calls getCouponJS.login(successUrl, activityId). */
    StubReply activityPage(StubRequest r) {
        JsonObject a = activity(r, r.param("id", ""));
        if (a == null) {
            return StubReply.notFound(r.path);
        }
        String id = Json.str(a, "activity_id", "");
        List<String> lines = new ArrayList<>(Arrays.asList(Json.str(a, "desc", "")));
        for (JsonObject c : Json.objects(a.get("coupons"))) {
            lines.add(Json.str(c, "name", ""));
        }
        String page = StubData.htmlPage(Json.str(a, "title", ""), lines);
        return StubReply.html(page.replace("</body>", "<button onclick=\"getCouponJS.login('"
                + successUrl(r, id) + "','" + id + "')\">立即领取</button></body>"));
    }

    /** After receiving: the user's coupons of the campaign, each leading to its service, and "my coupons". */
    StubReply successPage(StubRequest r) {
        JsonObject a = activity(r, r.param("id", ""));
        String tel = r.param("tel", "");
        if (a == null) {
            return StubReply.notFound(r.path);
        }
        StringBuilder buttons = new StringBuilder();
        for (JsonObject c : r.store().list("coupons")) {
            if (tel.equals(Json.str(c, "tel", "")) && Json.str(a, "activity_id", "").equals(Json.str(c, "activity_id", ""))) {
                buttons.append("<p><button onclick=\"jumpToBusiness.onCouponClick('").append(Json.str(c, "business_type", ""))
                        .append("')\">").append(StubData.escape(Json.str(c, "name", ""))).append("</button></p>");
            }
        }
        String page = StubData.htmlPage(Json.str(a, "title", "") + " 领取成功", new ArrayList<String>());
        return StubReply.html(page.replace("</body>", buttons
                + "<button onclick=\"jumpToMyCoupon.onButtonClick()\">查看我的优惠券</button></body>"));
    }

    /** A welfare coupon's detail page (param id, tel). */
    StubReply detailPage(StubRequest r) {
        for (JsonObject c : r.store().list("coupons")) {
            if (Json.str(c, "coupon_id", "").equals(r.param("id", "")) && Json.str(c, "tel", "").equals(r.param("tel", ""))) {
                return StubReply.html(StubData.htmlPage(Json.str(c, "name", ""), Arrays.asList(
                        "有效期至 " + Json.str(c, "end_date", ""), status(c) == 1 ? "未使用" : status(c) == 2 ? "已使用" : "已过期")));
            }
        }
        return StubReply.notFound(r.path);
    }
}
