// Stub API server: NaviActivity's home tab (HomeFragment): home/lister_data and util/tools.
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** DataLoader callers: raw bodies. Data: home.json, and activities.json for the centre banner. */
public class HomeArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("home/lister_data", this::home);
        s.route("util/tools", this::tools);
    }

    /**
     * {navigation, tools:[{title,android_event_id,image,protocol,need_login (boolean)}],
     * article:[{id,url,title,pic_url,post_date,visit_times}] newest first, activity, top_activity}
     * for param city (an id; every city when absent). activity (the centre banner: the activities
     * of activities.json) and top_activity are JSON text {data:[{id,huodong,android_link,
     * android_use_sys_browser,title,is_need_login}]} of the items serving the city today.
     */
    StubReply home(StubRequest r) {
        String city = r.param("city", "");
        JsonObject home = r.data().file("home");
        List<JsonObject> articles = Json.objects(home.get("articles"));
        articles.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "post_date", "")).reversed());
        return StubReply.raw(Json.obj(
                "navigation", forCity(Json.objects(home.get("navigation")), city),
                "tools", forCity(Json.objects(home.get("tools")), city),
                "article", Json.array(articles),
                "activity", Json.obj("data", forCity(r.data().list("activities", "activities"), city)).toString(),
                "top_activity", Json.obj("data", forCity(Json.objects(home.get("top_activities")), city)).toString()));
    }

    /** [{title,image,protocol,event_id,need_login (1 = login first)}]: the partners' entries. */
    StubReply tools(StubRequest r) {
        return StubReply.raw(r.data().file("home").get("collaborations"));
    }

    private static JsonArray forCity(List<JsonObject> items, String city) {
        return Json.array(items.stream()
                .filter(i -> (city.isEmpty() || StubData.forCity(i, city)) && StubData.activeToday(i))
                .map(i -> Json.without(i, "cities", "start", "end"))
                .collect(Collectors.toList()));
    }
}
