// Stub API server: the push server's message centre (MessageActivity, MessageListActivity, the unread dot).
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ApiClient MODE_USER callers on the ad/push server A: {code:"2000",msg,data}; a request without a
 * logged-in user gets {code:"4001",msg}. Data: messages.json ("messages", each owned by the phone
 * in tel, its business key in payload.b). Read and deleted states are kept per record in store
 * kind "msg_status" {tel, record_id, status 2 read / -1 deleted}; a record is unread ("1", new) until then.
 */
public class MessageArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/push/get_msg_record", this::records);
        s.route("api/push/update_msg_status", this::update);
        s.route("api/push/get_new_msg", this::unread);
    }

    private static StubReply ok(Object data) {
        return StubReply.raw(Json.obj("code", "2000", "msg", "success", "data", data));
    }

    private static StubReply notLoggedIn() {
        return StubReply.raw(Json.obj("code", "4001", "msg", "请先登录"));
    }

    /** The record's status for the user: "1" unread, "2" read, "-1" deleted (a deletion stays). */
    private static String status(StubRequest r, String user, String recordId) {
        String status = "1";
        for (JsonObject s : r.store().list("msg_status")) {
            if (user.equals(Json.str(s, "tel", "")) && recordId.equals(Json.str(s, "record_id", ""))
                    && !"-1".equals(status)) {
                status = Json.str(s, "status", "1");
            }
        }
        return status;
    }

    /** The user's messages not deleted, newest first, with their status. */
    private static List<JsonObject> messages(StubRequest r, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.data().list("messages", "messages")) {
            String status = status(r, user, Json.str(m, "record_id", ""));
            if (user.equals(Json.str(m, "tel", "")) && !"-1".equals(status)) {
                JsonObject out = Json.without(m, "tel");
                out.addProperty("status", status);
                list.add(out);
            }
        }
        list.sort((a, b) -> Json.str(b, "create_time", "").compareTo(Json.str(a, "create_time", "")));
        return list;
    }

    private static String key(JsonObject message) {
        return Json.str(message.getAsJsonObject("payload"), "b", "");
    }

    /**
     * Param business_key ("SYSTEM_MSG,USER_COUPON_MSG"), page (from 1, 20 a page): data =
     * [{record_id,title,content,status,create_time,update_time,payload:{b,u,c,t,pic_url}}];
     * is_read=yes marks the records of the page read.
     */
    StubReply records(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        List<String> keys = Arrays.asList(r.param("business_key", "").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages(r, user)) {
            if (keys.contains(key(m))) {
                list.add(m);
            }
        }
        List<JsonObject> page = StubData.page(list, r.intParam("page", 1), 20);
        if ("yes".equals(r.param("is_read", ""))) {
            for (JsonObject m : page) {
                if ("1".equals(Json.str(m, "status", ""))) {
                    r.store().add("msg_status", Json.obj("tel", user, "record_id", m.get("record_id"), "status", "2"));
                }
            }
        }
        return ok(Json.array(page));
    }

    /** Params record_id ("3,5") and status (-1 delete, 2 read) for the user's records. */
    StubReply update(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        String status = r.param("status", "");
        if (!"-1".equals(status) && !"2".equals(status)) {
            return StubReply.raw(Json.obj("code", "4000", "msg", "状态不正确"));
        }
        List<String> ids = Arrays.asList(r.param("record_id", "").split(","));
        int n = 0;
        for (JsonObject m : messages(r, user)) {
            if (ids.contains(Json.str(m, "record_id", ""))) {
                r.store().add("msg_status", Json.obj("tel", user, "record_id", m.get("record_id"), "status", status));
                n++;
            }
        }
        return n == 0 ? StubReply.raw(Json.obj("code", "4004", "msg", "消息不存在")) : ok(Json.obj("count", n));
    }

    /**
     * data = {business key: {record_id, content, create_time (of its newest message), unread_num,
     * readed_num, deleted_num}} for each key the user has messages of.
     */
    StubReply unread(StubRequest r) {
        String user = r.user();
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject data = new JsonObject();
        for (JsonObject m : r.data().list("messages", "messages")) {
            if (!user.equals(Json.str(m, "tel", ""))) {
                continue;
            }
            String k = key(m);
            String status = status(r, user, Json.str(m, "record_id", ""));
            if (!data.has(k)) {
                data.add(k, Json.obj("unread_num", 0, "readed_num", 0, "deleted_num", 0));
            }
            JsonObject c = data.getAsJsonObject(k);
            String counter = "-1".equals(status) ? "deleted_num" : "2".equals(status) ? "readed_num" : "unread_num";
            c.addProperty(counter, c.get(counter).getAsInt() + 1);
            if (!"-1".equals(status) && Json.str(m, "create_time", "").compareTo(Json.str(c, "create_time", "")) > 0) {
                c.add("record_id", m.get("record_id"));
                c.add("content", m.get("content"));
                c.add("create_time", m.get("create_time"));
            }
        }
        return ok(data);
    }
}
