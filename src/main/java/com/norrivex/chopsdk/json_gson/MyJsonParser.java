/*
 * Serializes objects to JSON and parses JSON back through one static Gson that every instance
 * shares. Failures are logged and turned into a fallback rather than thrown: toJson returns a
 * decoded fallback string and fromJson returns null. On a parse failure, each instance decides
 * once whether to sample. It then sends the class name and the start of the failing JSON to
 * Analytics for the sampled share.
 */
package com.norrivex.chopsdk.json_gson;

import parser.IJsonParser;

import app.sdk.TextBuilderJoiner;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import strings.StringDecoder;

import app.analytics.Analytics;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;

import config.BuildConfig;

import format.LogPrefix;

import logging.Logger;

public class MyJsonParser implements IJsonParser {
    public static final String logTag = StringDecoder.decode("");
    /**
     * Shared by all instances. Boxed numbers go through NumberTypeAdapter, HTML characters are not
     * escaped, NaN and Infinity are allowed, and transient and static fields are left out.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new NumberTypeAdapter())
            .registerTypeAdapter(Long.class, new NumberTypeAdapter())
            .registerTypeAdapter(Double.class, new NumberTypeAdapter())
            .registerTypeAdapter(Float.class, new NumberTypeAdapter())
            .registerTypeAdapter(Short.class, new NumberTypeAdapter())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> cls) {
                    // Skips Field and Method types, so reflection objects held in fields are never
                    // serialized.
                    if (cls == Field.class || cls == Method.class)
                        return true;
                    return false;
                }
            })
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create();

    /**
     * Writes a boxed Integer, Long, Double, Float or Short as a JsonPrimitive of that number. It
     * is registered only as a serializer, so parsing uses Gson's default handling.
     */
    public static class NumberTypeAdapter implements JsonSerializer<Object> {

        private NumberTypeAdapter() {
        }

        @Override
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            Number number = (Number) obj;
            return new JsonPrimitive(number);
        }
    }

    /**
     * Logs any Throwable from close() and never rethrows it. A null argument gives a
     * NullPointerException, which is caught and logged the same way.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable e) {
            Logger.logThrowable(logTag, e);
        }
    }


    /**
     * Sampling decision for this instance: -1 means undecided, 1 means report parse failures, 0
     * means do not.
     */
    public int sampleFlag = -1;

    @Override
    public JsonObject parseObject(String json) {
        // Returns null when the text can't be parsed, because fromJson swallows the failure.
        return fromJson(json, JsonObject.class);
    }

    @Override
    public String toJson(Object o) {
        // Catches Throwable, so Errors as well as exceptions are logged along with the object
        // instead of reaching the caller.
        try {
            return gson.toJson(o);
        } catch (Throwable throwable) {
            String logTpl = StringDecoder.decode("");
            Logger.logError(logTag, logTpl, throwable, o);
            return StringDecoder.decode("");
        }
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {

        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            // The analytics report needs both the target class and the text. Logging below happens
            // either way.
            if (clazz != null
                    && json != null
            ) {
                // Decided once per instance: report roughly 1% of parse failures
                if (sampleFlag == -1) {
                    // millis % 10000 falls in 0..9999, and values up to 100 give 101 of 10000,
                    // about 1.01%. Example: a time ending in 0042 gives 42, so flag 1; one ending
                    // in 5000 gives flag 0.
                    sampleFlag = System.currentTimeMillis() % 10000 <= 100 ? 1 : 0;
                    if (BuildConfig.sIsDebuggable) {
                        String logTpl = StringDecoder.decode("");
                        Logger.debug(logTag, logTpl, sampleFlag);

                    }
                }
                if (sampleFlag == 1) {
                    final String className = clazz.getName();
                    final HashMap<String, String> kv = new HashMap<>();
                    kv.put(StringDecoder.decode(""), className);
                    // Text longer than 2048 chars is cut to its first 2047. Example: a 5000-char
                    // input sends 2047 chars, while a 2048-char input is sent whole.
                    if (json.length() > 2048) {
                        kv.put(StringDecoder.decode(""), json.substring(0, 2047));
                    } else {
                        kv.put(StringDecoder.decode(""), json);
                    }
                    Analytics.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), kv);
                }
            }
            final String line = "";

            // Logs every failure with the input text appended, whether or not it was sampled, then
            // falls through to return null.
            Logger.logError(logTag, LogPrefix.build(""
                    , TextBuilderJoiner.appendToBuilder(line, new StringBuilder(), json)), e);
        }
        return null;
    }

}
