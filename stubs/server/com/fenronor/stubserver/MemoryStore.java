// Stub API server: in-memory records of what the app posted (devices, forms, pings), by kind.
package com.fenronor.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Thread-safe; each record gets "id" (per kind, from 1) and "add_time" when added. */
public class MemoryStore {
    private final Map<String, List<JsonObject>> kinds = new HashMap<>();

    public synchronized JsonObject add(String kind, JsonObject record) {
        List<JsonObject> list = listOf(kind);
        record.addProperty("id", list.size() + 1);
        record.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        list.add(record);
        return record;
    }

    /** Adds, or replaces the record whose keyField has the same value (keeping its id). */
    public synchronized JsonObject upsert(String kind, String keyField, JsonObject record) {
        List<JsonObject> list = listOf(kind);
        String key = Json.str(record, keyField, "");
        for (int i = 0; i < list.size(); i++) {
            if (Json.str(list.get(i), keyField, "").equals(key)) {
                record.add("id", list.get(i).get("id"));
                record.addProperty("add_time", Json.str(list.get(i), "add_time", ""));
                list.set(i, record);
                return record;
            }
        }
        return add(kind, record);
    }

    /** A copy of the records of a kind, oldest first. */
    public synchronized List<JsonObject> list(String kind) {
        return new ArrayList<>(listOf(kind));
    }

    public synchronized int count(String kind) {
        return listOf(kind).size();
    }

    /** Removes the record (the same object as listed); true when it was there. */
    public synchronized boolean remove(String kind, JsonObject record) {
        return listOf(kind).remove(record);
    }

    private List<JsonObject> listOf(String kind) {
        List<JsonObject> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            kinds.put(kind, list);
        }
        return list;
    }
}
