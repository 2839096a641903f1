// Part of the stand-in for the app's PHP backend (not the real server): JSON response helpers.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Collection;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    public static String ok(String msg, Object... keyValues) {
        return code("1", msg, keyValues);
    }

    public static String fail(String msg) {
        return code("0", msg);
    }

    public static String code(String success, String msg, Object... keyValues) {
        JsonObject o = obj("success", success, "error_msg", msg);
        put(o, keyValues);
        return GSON.toJson(o);
    }

    public static JsonObject obj(Object... keyValues) {
        return put(new JsonObject(), keyValues);
    }

    public static JsonObject put(JsonObject o, Object... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.add(String.valueOf(keyValues[i]), tree(keyValues[i + 1]));
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(tree(x));
        return a;
    }

    public static JsonElement tree(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number || v instanceof Boolean || v instanceof Character) return new JsonPrimitive(String.valueOf(v));
        if (v instanceof Collection) return arr((Collection<?>) v);
        JsonElement e = GSON.toJsonTree(v);
        return e == null ? JsonNull.INSTANCE : e;
    }

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }
}
