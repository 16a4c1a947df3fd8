// Stub API server: the paid orders every paid query shares (precise pricing, vehicle history,
// maintenance records) and their payment paths. Billing is not rebuilt: no payment path ever sets
// an order paid; only a test's own call (setPaid) does.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ApiClient callers that read {status, data, msg} (CarloanUtils.parseBaseJson); failure
 * {status:false, msg}. Orders are store kind "orders": {order_id, order_type ("2" precise pricing,
 * "3" maintenance records, "7" vehicle history), tel, price, pay_status ("0" unpaid, "1" paid),
 * deleted, ...the fields of its kind}; trades (one a pay request) kind "trades".
 */
public class OrderArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/inception/order_authorized/pay", this::pay);
        s.route("api/inception/order_authorized/query_order", this::queryOrder);
        s.route("api/inception/maintenance_query/sign/do_sign", this::sign);
        s.route("api/inception/maintenance_query/maintenance_query_authorized/start_query", this::startQuery);
    }

    /** Stores a new unpaid order of the logged-in user (r.user()) and returns it. */
    public static JsonObject create(StubRequest r, String orderType, String price, JsonObject fields) {
        JsonObject order = fields.deepCopy();
        order.addProperty("order_type", orderType);
        order.addProperty("tel", r.user());
        order.addProperty("price", price);
        order.addProperty("pay_status", "0");
        order.addProperty("deleted", false);
        JsonObject stored = r.store().add("orders", order);
        stored.addProperty("order_id", String.valueOf(stored.get("id").getAsInt() + 100000));
        return stored;
    }

    /** The user's orders of a type, newest first (deleted ones left out). */
    public static List<JsonObject> orders(StubRequest r, String orderType) {
        List<JsonObject> mine = new ArrayList<>();
        String tel = r.user();
        for (JsonObject o : r.store().list("orders")) {
            if (orderType.equals(Json.str(o, "order_type", "")) && tel != null
                    && tel.equals(Json.str(o, "tel", "")) && !o.get("deleted").getAsBoolean()) {
                mine.add(0, o);
            }
        }
        return mine;
    }

    /** The user's order with this id (of any type), or null. */
    public static JsonObject find(StubRequest r, String orderId) {
        String tel = r.user();
        for (JsonObject o : r.store().list("orders")) {
            if (Json.str(o, "order_id", "").equals(orderId) && tel != null && tel.equals(Json.str(o, "tel", ""))
                    && !o.get("deleted").getAsBoolean()) {
                return o;
            }
        }
        return null;
    }

    /** Deletes the user's orders of the comma-separated ids; false when one is not the user's. */
    public static boolean delete(StubRequest r, String orderIds) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : orderIds.split(",")) {
            JsonObject o = find(r, id.trim());
            if (o == null) {
                return false;
            }
            found.add(o);
        }
        for (JsonObject o : found) {
            o.addProperty("deleted", true);
        }
        return !found.isEmpty();
    }

    public static boolean paid(JsonObject order) {
        return "1".equals(Json.str(order, "pay_status", "0"));
    }

    /**
     * A test's own call, the only way an order gets paid: the order, and the coupon its last pay
     * request named, count as paid and used.
     */
    public static void setPaid(StubServer server, String orderId) {
        for (JsonObject o : server.store().list("orders")) {
            if (Json.str(o, "order_id", "").equals(orderId)) {
                o.addProperty("pay_status", "1");
                CouponArea.use(server.store(), Json.str(o, "tel", ""), Json.str(o, "coupon_id", ""));
            }
        }
    }

    /**
     * Params order_type, order_id, pay_type (2 Alipay, 4 WeChat, 5 a coupon covering the price),
     * coupon_id. Alipay gets the order to sign (PayInfo fields), WeChat a prepay request with its
     * out_trade_no; the order stays unpaid until the payment service reports back, which here never
     * happens. A covering coupon is checked, then answered as not settled: coupons pay nothing here.
     */
    StubReply pay(StubRequest r) {
        if (r.user() == null) {
            return StubReply.fail("请先登录");
        }
        JsonObject order = find(r, r.param("order_id", ""));
        if (order == null || !Json.str(order, "order_type", "").equals(r.param("order_type", ""))) {
            return StubReply.fail("订单不存在");
        }
        if (paid(order)) {
            return StubReply.fail("订单已支付");
        }
        double amount = Json.num(order, "price", 0);
        String couponId = r.param("coupon_id", "");
        if (!couponId.isEmpty()) {
            JsonObject coupon = CouponArea.usable(r, couponId, Json.str(order, "order_type", ""));
            if (coupon == null) {
                return StubReply.fail("优惠券不可用");
            }
            amount = "1".equals(Json.str(coupon, "type", "")) ? 0 : Math.max(0, amount - Json.num(coupon, "minus_price", 0));
        }
        order.addProperty("coupon_id", couponId);
        String payType = r.param("pay_type", "");
        if ("5".equals(payType)) {
            return StubReply.fail(amount > 0 ? "优惠券不足以抵扣订单金额" : "优惠券抵扣未完成，订单未支付");
        }
        if (!"2".equals(payType) && !"4".equals(payType)) {
            return StubReply.fail("不支持的支付方式");
        }
        JsonObject trade = r.store().add("trades", Json.obj("order_id", order.get("order_id"),
                "pay_type", payType, "amount", money(amount)));
        String tradeNo = "T" + (System.currentTimeMillis() / 1000) + trade.get("id").getAsString();
        trade.addProperty("out_trade_no", tradeNo);
        String name = Json.str(order, "name", "订单" + Json.str(order, "order_id", ""));
        JsonObject data = "2".equals(payType)
                ? Json.obj("id", trade.get("id"), "order_number", tradeNo, "product_name", name,
                        "product_desc", name, "amount", money(amount), "create_time", Json.str(trade, "add_time", ""),
                        "alipay_callback", r.data().base() + "/api/inception/order_authorized/alipay_notify")
                : Json.obj("appid", "wx-stub", "partnerid", "stub", "prepayid", "prepay" + tradeNo,
                        "noncestr", tradeNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", StubData.sha256(tradeNo), "out_trade_no", tradeNo);
        return StubReply.raw(Json.obj("status", true, "msg", "", "data", data));
    }

    static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    /** {status, data:{out_trade_no, trade_state}}: SUCCESS when the trade's order is paid, else NOTPAY. */
    StubReply queryOrder(StubRequest r) {
        String tradeNo = r.param("out_trade_no", "");
        for (JsonObject t : r.store().list("trades")) {
            if (tradeNo.equals(Json.str(t, "out_trade_no", ""))) {
                JsonObject order = find(r, Json.str(t, "order_id", ""));
                if (order == null) {
                    break;
                }
                return StubReply.raw(Json.obj("status", true, "msg", "", "data", Json.obj("out_trade_no", tradeNo,
                        "trade_state", paid(order) ? "SUCCESS" : "NOTPAY")));
            }
        }
        return StubReply.fail("订单不存在");
    }

    /** {status, sign}: the order string signed (a SHA-256 digest stands in for the RSA key). */
    StubReply sign(StubRequest r) {
        String signStr = r.param("signStr", "");
        if (signStr.isEmpty()) {
            return StubReply.fail("缺少签名内容");
        }
        return StubReply.raw(Json.obj("status", true, "sign", StubData.sha256(signStr)));
    }

    /** Param order: starts the record query of a paid order; an unpaid one is refused. */
    StubReply startQuery(StubRequest r) {
        JsonObject order = find(r, r.param("order", ""));
        if (order == null) {
            return StubReply.fail("订单不存在");
        }
        if (!paid(order)) {
            return StubReply.fail("订单未支付");
        }
        order.addProperty("query_started", true);
        return StubReply.raw(Json.obj("status", true, "msg", "查询已开始"));
    }
}
