// Stub API server: login by SMS or voice code (LoginActivity), change of phone, logout.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * DataLoader callers: raw bodies, failure {status:false,error}. The code "sent by SMS" is kept in
 * store kind "codes" ({tel, code, type}) and logged, never returned to the app; a login records
 * the user in store kind "users" ({user_id, tel}).
 */
public class LoginArea implements StubServer.Area {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route("util/verifycode/get", this::sendCode);
        s.route("util/user/login_by_code", this::login);
        s.route("util/user/user_log_out", this::logout);
        s.route("util/user_authorized/rebind_user_mobile", this::rebind);
    }

    /** The user of this phone, or null. */
    static JsonObject userOf(StubRequest r, String tel) {
        for (JsonObject u : r.store().list("users")) {
            if (tel.equals(Json.str(u, "tel", ""))) {
                return u;
            }
        }
        return null;
    }

    /**
     * Sends a new six-digit code to tel (type 2: by a voice call). check=1 asks for a code to bind
     * a phone to the logged-in account, so a phone of another user is refused.
     */
    StubReply sendCode(StubRequest r) {
        String tel = r.param("tel", "");
        if (!tel.matches("1[3-9]\\d{9}")) {
            return StubReply.fail("手机号不合法");
        }
        if ("1".equals(r.param("check")) && userOf(r, tel) != null) {
            return StubReply.fail("该手机号已绑定其他账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String type = "2".equals(r.param("type")) ? "voice" : "sms";
        r.store().upsert("codes", "tel", Json.obj("tel", tel, "code", code, "type", type));
        System.out.println("[stub] " + type + " code for " + tel + ": " + code);
        return StubReply.raw(Json.obj("status", true, "message", "验证码已发送"));
    }

    /** The user of this phone, created on its first login. */
    private synchronized JsonObject account(StubRequest r, String tel) {
        JsonObject user = userOf(r, tel);
        if (user == null) {
            user = r.store().add("users", Json.obj("tel", tel));
            user.addProperty("user_id", String.valueOf(10000 + user.get("id").getAsInt()));
        }
        return user;
    }

    /** True when code is the last one sent to tel; a right code is used up. */
    private boolean takeCode(StubRequest r, String tel, String code) {
        for (JsonObject c : r.store().list("codes")) {
            if (tel.equals(Json.str(c, "tel", "")) && !code.isEmpty() && code.equals(Json.str(c, "code", ""))) {
                r.store().remove("codes", c);
                return true;
            }
        }
        return false;
    }

    /** {status:true,user_id} for the right code; the phone's user is created on its first login. */
    StubReply login(StubRequest r) {
        String tel = r.param("tel", "");
        if (!takeCode(r, tel, r.param("code", ""))) {
            return StubReply.fail("验证码错误");
        }
        return StubReply.raw(Json.obj("status", true, "user_id", account(r, tel).get("user_id")));
    }

    /** Records the logout of the phone the app sends. */
    StubReply logout(StubRequest r) {
        r.store().add("logouts", Json.obj("tel", r.param("tel", "")));
        return StubReply.raw(Json.obj("status", true));
    }

    /** Moves the logged-in user to new_tel when code is the one sent there; the user's favourites and subscriptions follow. */
    StubReply rebind(StubRequest r) {
        String old = r.user();
        String tel = r.param("new_tel", "");
        if (old == null) {
            return StubReply.fail("请先登录");
        }
        if (!takeCode(r, tel, r.param("code", ""))) {
            return StubReply.fail("验证码错误");
        }
        JsonObject user = account(r, old);
        user.addProperty("tel", tel);
        for (String kind : new String[]{"favorites", "subscriptions"}) {
            for (JsonObject record : r.store().list(kind)) {
                if (old.equals(Json.str(record, "tel", ""))) {
                    record.addProperty("tel", tel);
                }
            }
        }
        return StubReply.raw(Json.obj("status", true, "user_id", user.get("user_id")));
    }
}
