// Stand-in for the game's net.minecraft.util.GsonHelper: only what the mod and the stand-in game call.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Typed reads of JSON members, with the game's error messages. */
public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement require(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // The game's message here names the kind it expected, such as a string or a JsonObject; in
        // this stub every missing member says "expected to find a value".
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return e;
    }

    public static String convertToString(JsonElement e, String key) {
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + type(e));
    }

    public static String getAsString(JsonObject o, String key) { return convertToString(require(o, key), key); }

    public static String getAsString(JsonObject o, String key, String fallback) {
        return o.has(key) ? convertToString(o.get(key), key) : fallback;
    }

    public static boolean getAsBoolean(JsonObject o, String key, boolean fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + type(e));
    }

    public static int getAsInt(JsonObject o, String key, int fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + type(e));
    }

    public static float getAsFloat(JsonObject o, String key, float fallback) {
        if (!o.has(key)) return fallback;
        JsonElement e = o.get(key);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
        throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + type(e));
    }

    public static JsonObject getAsJsonObject(JsonObject o, String key) {
        JsonElement e = require(o, key);
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + type(e));
    }

    public static JsonArray getAsJsonArray(JsonObject o, String key) {
        JsonElement e = require(o, key);
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + type(e));
    }

    /** How the game names a JSON value's kind in messages. */
    public static String type(JsonElement e) {
        // The game's messages also quote the value itself, shortened to a few characters, and call
        // a missing member "null (missing)" and a JSON null "NULL"; this stub gives only the kind.
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        if (e.getAsJsonPrimitive().isBoolean()) return "a boolean";
        if (e.getAsJsonPrimitive().isNumber()) return "a number";
        return "a string";
    }
}
