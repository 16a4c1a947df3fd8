// Stub API server: the services tab (ServiceFragment.kt "热门服务") and a service category's shops (SupportDetailLoader.kt).
package com.fenronor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Data: services.json ("groups", "details"); links use the app's own scheme ("{scheme}" in the file, see StubData). */
public class ServiceArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("home/service", this::services);
        s.route("util/service/detail", this::detail);
    }

    /**
     * HttpRequest envelope {code:1,data:[{service_en_name,service_list:[{title,sub_title,link,
     * need_login (1 = login first),bg_img}]}]}: every group, each with the services serving the
     * request's city (param city, an id; all when absent).
     */
    StubReply services(StubRequest r) {
        String city = r.param("city", "");
        JsonArray groups = new JsonArray();
        for (JsonObject g : r.data().list("services", "groups")) {
            JsonArray items = new JsonArray();
            for (JsonObject s : Json.objects(g.get("service_list"))) {
                if (city.isEmpty() || StubData.forCity(s, city)) {
                    items.add(Json.without(s, "cities"));
                }
            }
            groups.add(Json.obj("service_en_name", g.get("service_en_name"), "service_list", items));
        }
        return StubReply.hr(groups);
    }

    /**
     * BaseModel envelope {status:1,msg,data:{total_count,banner:{image,link},shop_list:[{name,desc,
     * icon,link}]}} for param category_name_en; total_count is a string (the app opens the only
     * shop directly when it is "1"). Unknown category: {status:0,msg}.
     */
    StubReply detail(StubRequest r) {
        String category = r.param("category_name_en", "");
        JsonObject details = r.data().file("services").getAsJsonObject("details");
        if (category.isEmpty() || !details.has(category)) {
            return StubReply.statusFail("暂无该服务");
        }
        JsonObject d = details.getAsJsonObject(category);
        List<JsonObject> shops = Json.objects(d.get("shop_list"));
        return StubReply.status(Json.obj("total_count", String.valueOf(shops.size()),
                "banner", d.has("banner") ? d.get("banner") : Json.obj("image", "", "link", ""),
                "shop_list", Json.array(shops)));
    }
}
