/*
 * Converts between JSON text and Java objects with Gson, and looks up single keys with org.json.
 * Most methods catch any exception, print it, and return null (or "" for the key lookup), so
 * callers must handle those values. fromJsonList is the exception: it lets parse errors reach the
 * caller.
 */
package com.fenronor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Creates a new Gson on each call and returns null only if serialization throws.
     */
    public static String toJson(Object obj) {
        String jsonStr = null;
        try {
            GsonBuilder gson = new GsonBuilder();
            Gson json = gson.create();
            jsonStr = json.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Returns "" both when the text is not a JSON object and when the key is missing, because
     * getString throws JSONException in each case. Non-string values come back in their string
     * form.
     */
    public static String getJsonString(String json, String key) {
        String result = "";
        try {
            JSONObject jdata = new JSONObject(json);
            result = jdata.getString(key);
        } catch (JSONException ignored) {
        }
        return result;
    }

    public static String listToJson(List<?> list) {
        String jsonStr = null;
        try {
            GsonBuilder gson = new GsonBuilder();
            Gson json = gson.create();
            jsonStr = json.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * json转成对象
     *
     * @param token <br/>
     *              TypeToken&lt;List&lt;HashMap&lt;String, String&gt;&gt;&gt; token =
     *              new TypeToken&lt;List&lt;HashMap&lt;String, String&gt;&gt;&gt;() {}
     */
    public static List<?> fromJsonWithType(String json,
                                           TypeToken token) {
        // Gson also returns null for null or empty input, so null can mean either empty input or a
        // failed parse.
        List<?> jsonMap = null;
        try {
            GsonBuilder gson = new GsonBuilder();
            Gson json2bean = gson.create();
            jsonMap = json2bean.fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonMap;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Builds the type List<cls> at runtime because a TypeToken cannot capture a type variable;
        // for example, cls = A.class parses "[{...}]" into a List<A>. Malformed JSON throws
        // JsonSyntaxException to the caller.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, cls);
        Gson parser = new Gson();
        return parser.fromJson(json, type);
    }

    /**
     * 从json串转换某个类的对象
     */
    public static Object fromJson(String json, Class<?> cls) {
        Object jsonObj = null;
        try {
            GsonBuilder gson = new GsonBuilder();
            Gson jsonParser = gson.create();
            // The caller must cast the result. JSON that does not fit cls gives null here instead
            // of an exception.
            jsonObj = jsonParser.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Parses into the type the token names, for example new TypeToken&lt;List&lt;A&gt;&gt;() {}.
     * Returns null when the JSON cannot be parsed.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        T jsonObj = null;
        try {
            jsonObj = new GsonBuilder().create().fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
