/*
 * Flattens one JSON object into a map of strings for the bridge.
 */
package com.norrivex.chopBridge;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

@Keep
public class Json {

    public static Map<String, String> ParseJsonToMap(final String json) {
        Map<String, String> map = new HashMap<String, String>();
        // A parse failure, or a top level that is not an object, throws before any entry is added;
        // the RuntimeException is swallowed and the empty map returned.
        try {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives keep their plain text, other values their JSON: {"a":1,"b":{"c":2}}
                // gives a="1" and b="{\"c\":2}", and JSON null becomes "null".
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException ignored) {
        }
        return map;
    }
}
