/*
 * Checks MyJsonParser both ways. toJson writes numbers as given, keeps NaN and leaves HTML
 * characters unescaped. fromJson reads numbers into a plain Map, parseObject keeps a long exact,
 * and malformed input or a non-object gives null.
 */
package com.norrivex.chopsdk.json_gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyJsonParserTest {

    @Test
    public void numbersAreWrittenAsTheyAreAndReadBack() {
        MyJsonParser parser = new MyJsonParser();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("count", 3);
        map.put("id", 12345678901L);
        map.put("ratio", 0.25);
        map.put("none", Double.NaN);
        map.put("tag", "<a&b>");

        String json = parser.toJson(map);

        assertEquals("{\"count\":3,\"id\":12345678901,\"ratio\":0.25,\"none\":NaN,\"tag\":\"<a&b>\"}", json);
        Map<?, ?> back = parser.fromJson(json, Map.class);
        // In a plain Map every number comes back as a Double, so 3 is read as 3.0.
        assertEquals(3.0, back.get("count"));
        assertEquals(0.25, back.get("ratio"));
        JsonObject obj = parser.parseObject(json);
        assertEquals(12345678901L, obj.get("id").getAsLong());
    }

    @Test
    public void badJsonGivesNull() {
        MyJsonParser parser = new MyJsonParser();
        // keep the sampled failure report (Analytics) out of the test
        parser.sampleFlag = 0;

        assertNull(parser.fromJson("{\"count\":", Map.class));
        // A JSON array is not an object, so parseObject gives null instead of a JsonObject.
        assertNull(parser.parseObject("[1, 2]"));
    }
}
