// Stub API server: one request as the handlers see it (route key, query and form params merged).
package com.fenronor.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubRequest {
    public final String method;
    /** The path without /api/v267/, lower case, e.g. "home/service". */
    public final String path;
    /** Query params, then x-www-form-urlencoded body params (a body param replaces a query one). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final StubServer server;
    /** The request body as sent. */
    public final byte[] body;

    StubRequest(String method, String path, String rawQuery, byte[] body, String contentType,
                StubServer server) {
        this.method = method;
        this.path = path;
        this.server = server;
        this.body = body;
        parseForm(rawQuery, params);
        boolean form = contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded");
        if (body.length > 0 && form) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** "a=1&&b=%E5%8D%97" gives a=1, b=南; empty pairs (the app sends "?&device_id=") are skipped. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The param, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The param, or def when absent or blank. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The logged-in user's phone, which the app sends as tel (pref username): param tel when it is a
     * phone number, else the tel of param user_id (MODE_USER) among the users that logged in through
     * util/user/login_by_code (store kind "users": {user_id, tel}); null when neither.
     */
    public String user() {
        String tel = param("tel", "");
        if (tel.matches("1\\d{10}")) {
            return tel;
        }
        String id = param("user_id", "");
        for (com.google.gson.JsonObject u : store().list("users")) {
            if (!id.isEmpty() && id.equals(Json.str(u, "user_id", ""))) {
                return Json.str(u, "tel", null);
            }
        }
        return null;
    }

    public StubData data() {
        return server.data();
    }

    public MemoryStore store() {
        return server.store();
    }

    /** Params every request of the app carries; the log line leaves them out. */
    private static final java.util.Set<String> COMMON = new java.util.HashSet<>(java.util.Arrays.asList(
            "device_id", "app_channel", "version", "api_version", "app_version", "platform",
            "app_type", "longitude", "latitude", "prd_version"));

    /** A short form of the params for the log line. */
    String brief() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (COMMON.contains(e.getKey())) {
                continue;
            }
            String v = e.getValue();
            sb.append(sb.length() == 0 ? "" : " ").append(e.getKey()).append('=')
                    .append(v.length() > 24 ? v.substring(0, 24) + "…" : v);
        }
        return sb.length() > 200 ? sb.substring(0, 200) + "…" : sb.toString();
    }
}
