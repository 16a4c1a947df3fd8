// Stub API server: the ad server A, which always answers "no ad" (ads are not rebuilt); sn signatures are ignored.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The splash asks /api/advertise/time, then /api/advertise when the answer's code is its app id;
 * an empty ad list makes it load the city cover instead. Data: ads.json ("app_id").
 */
public class AdArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("api/advertise/time", this::time);
        s.route("api/advertise", this::advertise);
        s.route("api/advertise/monitor", this::monitor);
    }

    private String appId(StubRequest r) {
        return Json.str(r.data().file("ads"), "app_id", "");
    }

    /** {code:<app id>,data:{date}}: the server time the app signs its ad request with. */
    StubReply time(StubRequest r) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return StubReply.raw(Json.obj("code", appId(r), "msg", "ok", "data", Json.obj("date", now)));
    }

    /** {code:<app id>,data:[]}: no ad for any space; the request is counted. */
    StubReply advertise(StubRequest r) {
        r.store().add("ad_requests", Json.obj("space_id", r.param("space_id", ""), "os", r.param("os", "")));
        return StubReply.raw(Json.obj("code", appId(r), "msg", "no ad", "data", new JsonArray()));
    }

    /** Stores an ad or cover monitor ping (POST form or plain GET) and answers ok. */
    StubReply monitor(StubRequest r) {
        JsonObject ping = new JsonObject();
        for (String k : r.params.keySet()) {
            ping.addProperty(k, r.params.get(k));
        }
        r.store().add("ad_monitor", ping);
        return StubReply.raw(Json.obj("code", appId(r), "msg", "ok"));
    }
}
