package com.garnovia.lawchat.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in for the app's servers (see StubServer): the answer shapes that
 * model/entity/Result and the entities read.
 */
public class Res {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Raw bytes (a served file); null data gives HTTP 404. */
    public static class Bytes {
        final String type;
        final byte[] data;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** {"status":0,"info":"成功","data":data}; data may be a JsonElement, a bean, a list or null. */
    public static JsonObject ok(Object data) {
        JsonObject o = err(0, "成功");
        if (data != null) {
            o.add("data", tree(data));
        }
        return o;
    }

    public static JsonObject ok() {
        return ok(null);
    }

    public static JsonObject err(int status, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        return o;
    }

    /** For entities that extend Result and hold their fields beside status (e.g. User). */
    public static JsonObject flat(JsonObject fields) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static Bytes bytes(String type, byte[] data) {
        return new Bytes(type, data);
    }

    static String json(Object out) {
        return out instanceof String ? (String) out : GSON.toJson(tree(out));
    }
}
