/*
 * The three conversions JsonUtil forwards to: parse to a JsonObject, serialise, and deserialise to
 * a class.
 */
package parser;

import com.google.gson.JsonObject;

/**
 * The JSON parser behind {@link json.JsonUtil}.
 */
public interface IJsonParser {

    JsonObject parseObject(String json);

    String toJson(Object o);

    <T> T fromJson(String json, Class<T> clazz);
}
