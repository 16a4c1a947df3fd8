// Stub API server: an answer (status, type, body) and the envelopes the app's callers read.
package com.fenronor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class StubReply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public StubReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static StubReply json(int status, JsonElement body) {
        return new StubReply(status, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** DataLoader and most ApiClient callers: the body is the payload itself. */
    public static StubReply raw(JsonElement body) {
        return json(200, body);
    }

    /** DataLoader failure: doRequest reads status false, then the message from "error". */
    public static StubReply fail(String error) {
        return raw(Json.obj("status", false, "error", error, "msg", error));
    }

    /** HttpRequest callers: {code:1,msg,data}; isSuccess needs code 1 and data not null. */
    public static StubReply hr(JsonElement data) {
        return raw(Json.obj("code", 1, "msg", "成功", "data", data));
    }

    public static StubReply hrFail(String msg) {
        return raw(Json.obj("code", 0, "msg", msg, "data", JsonNull.INSTANCE));
    }

    /** The open server O: {code:2000,msg,data}. */
    public static StubReply open(JsonElement data) {
        return raw(Json.obj("code", 2000, "msg", "success", "data", data));
    }

    /** ApiClient callers that parse a BaseModel: {status:1,data,msg}. */
    public static StubReply status(JsonElement data) {
        return raw(Json.obj("status", 1, "msg", "", "data", data));
    }

    public static StubReply statusFail(String msg) {
        return raw(Json.obj("status", 0, "msg", msg, "error", msg));
    }

    public static StubReply html(String page) {
        return new StubReply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static StubReply bytes(String contentType, byte[] body) {
        return new StubReply(200, contentType, body);
    }

    /** No such path: a 404 every client treats as a network failure. */
    public static StubReply notFound(String path) {
        JsonObject o = Json.obj("status", false, "code", 404, "error", "no stub for " + path,
                "msg", "no stub for " + path);
        return json(404, o);
    }

    public static StubReply error(String message) {
        return json(500, Json.obj("status", false, "code", 500, "error", message, "msg", message));
    }
}
