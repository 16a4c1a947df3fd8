// Stub API server: the paths of the app's start (splash screen): HTML bundle version, city cover and activities, device registration.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** DataLoader callers: raw bodies, failure {status:false,error}. Data: app.json, activities.json. */
public class StartArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("html", this::html);
        s.route("static/html_v267.zip", this::htmlBundle);
        s.route("activity", this::activity);
        s.route("util/device/register_device", this::registerDevice);
    }

    /** {version,url} of the HTML bundle that app.json names; the app downloads it when the version is newer than its own. */
    StubReply html(StubRequest r) {
        JsonObject html = r.data().file("app").getAsJsonObject("html");
        return StubReply.raw(Json.obj("version", Json.str(html, "version", "0"), "url", Json.str(html, "url", "")));
    }

    /**
     * The bundle itself: the file that system property stub.bundle names, by default the app's own
     * bundle as the build zips it (target/res-gen/raw/html_v267.zip), as the server's newer pages.
     */
    StubReply htmlBundle(StubRequest r) throws IOException {
        File bundle = new File(System.getProperty("stub.bundle", "target/res-gen/raw/html_v267.zip"));
        return StubReply.bytes("application/zip", Files.readAllBytes(bundle.toPath()));
    }

    /**
     * {data:[activities of the city], cover:{android_link,tuiguang_not_4s,title,ad_monitor_url}}.
     * "cover" is there only for a city with a cover running today; without it getCover fails and
     * the splash shows no cover.
     */
    StubReply activity(StubRequest r) {
        String city = r.param("city", "0");
        JsonObject file = r.data().file("activities");
        JsonArray list = new JsonArray();
        for (JsonObject a : Json.objects(file.get("activities"))) {
            if (StubData.forCity(a, city) && StubData.activeToday(a)) {
                list.add(Json.without(a, "cities", "start", "end"));
            }
        }
        JsonObject answer = Json.obj("data", list);
        for (JsonObject c : Json.objects(file.get("covers"))) {
            if (!"0".equals(city) && StubData.forCity(c, city) && StubData.activeToday(c)) {
                answer.add("cover", Json.without(c, "cities", "start", "end"));
                break;
            }
        }
        return StubReply.raw(answer);
    }

    /** Stores the device by device_id (the common params the app sends) and answers {status:true}. */
    StubReply registerDevice(StubRequest r) {
        String deviceId = r.param("device_id", "");
        if (deviceId.isEmpty()) {
            return StubReply.raw(Json.obj("status", false, "error", "缺少设备号", "failed", "缺少设备号"));
        }
        JsonObject device = new JsonObject();
        for (String k : new String[]{"device_id", "app_channel", "app_version", "api_version", "platform", "app_type", "tel"}) {
            if (r.param(k) != null) {
                device.addProperty(k, r.param(k));
            }
        }
        JsonObject stored = r.store().upsert("devices", "device_id", device);
        return StubReply.raw(Json.obj("status", true, "message", "设备已登记", "id", stored.get("id")));
    }
}
