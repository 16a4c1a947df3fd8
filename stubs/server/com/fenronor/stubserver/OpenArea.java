// Stub API server: the open server O (online params, update check, system notice), envelope {code:2000,msg,data}.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

/** Data: app.json ("online_params", "version", "notices"). */
public class OpenArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/app/online_params", this::onlineParams);
        s.route("api/app/version", this::version);
        s.route("api/app/sys_notice", this::sysNotice);
    }

    /** {code:2000,data:{consumerHotline,...}}: MainActivity reads data.consumerHotline. */
    StubReply onlineParams(StubRequest r) {
        return StubReply.open(r.data().file("app").getAsJsonObject("online_params"));
    }

    /**
     * {code:2000,data:{update_status,version,title,desc,update_url}}: update_status "0" when the
     * request's version is the latest or newer (or not given), "2" (forced) below min_version, else
     * "1".
     */
    StubReply version(StubRequest r) {
        JsonObject v = r.data().file("app").getAsJsonObject("version");
        String latest = Json.str(v, "latest", "0");
        String asked = r.param("version", "");
        String status;
        if (asked.isEmpty() || compare(asked, latest) >= 0) {
            status = "0";
        } else if (compare(asked, Json.str(v, "min_version", "0")) < 0) {
            status = "2";
        } else {
            status = "1";
        }
        return StubReply.open(Json.obj("update_status", status, "version", latest,
                "title", Json.str(v, "title", ""), "desc", Json.str(v, "desc", ""),
                "update_url", "0".equals(status) ? "" : Json.str(v, "update_url", "")));
    }

    /** "2.7.1" vs "2.10" compares part by part as numbers; missing or non-numeric parts count 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * {code:2000,data:{show_notice,notify_rate,key,title,content}}: the first notice of the
     * request's app_type running today; none gives show_notice false.
     */
    StubReply sysNotice(StubRequest r) {
        String appType = r.param("app_type", "");
        for (JsonObject n : Json.objects(r.data().file("app").get("notices"))) {
            if (Json.str(n, "app_type", "").equals(appType) && StubData.activeToday(n)) {
                return StubReply.open(Json.obj("show_notice", true,
                        "notify_rate", Json.str(n, "notify_rate", "1"), "key", Json.str(n, "key", ""),
                        "title", Json.str(n, "title", ""), "content", Json.str(n, "content", "")));
            }
        }
        return StubReply.open(Json.obj("show_notice", false, "notify_rate", "1", "key", "",
                "title", "", "content", ""));
    }
}
