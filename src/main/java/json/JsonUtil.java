/*
 * Static entry point for JSON. String conversions go to the installed IJsonParser, while
 * readFromFile uses MyJsonParser's Gson directly, so it works even before a parser is installed.
 */
package json;

import com.google.gson.JsonObject;
import com.norrivex.chopsdk.json_gson.MyJsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

import parser.IJsonParser;

/**
 * The SDK's JSON entry; hands on to the parser that IdleChopSdk installs.
 */
public final class JsonUtil {
    /**
     * Must be set before fromJson, toJson or parse; while it is null, those calls throw
     * NullPointerException.
     */
    public static IJsonParser parser;

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parser.fromJson(json, clazz);
    }

    public static String toJson(Object o) {
        return parser.toJson(o);
    }

    public static JsonObject parse(String json) {
        return parser.parseObject(json);
    }

    // null when there is no such file yet
    public static Object readFromFile(String path, Type type) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileReader reader = new FileReader(file);
        try {
            return MyJsonParser.gson.fromJson(reader, type);
        } finally {
            // Runs whether or not Gson throws, so the reader is closed on a parse failure too.
            MyJsonParser.closeQuietly(reader);
        }
    }
}
