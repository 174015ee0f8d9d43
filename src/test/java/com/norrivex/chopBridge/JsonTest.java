package com.norrivex.chopBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class JsonTest {

    @Test
    public void objectGivesMutableMapOfStrings() {
        Map<String, String> map = Json.ParseJsonToMap("{\"name\":\"axe\",\"count\":3,\"gold\":1.5,\"vip\":true}");
        assertEquals("axe", map.get("name"));
        assertEquals("3", map.get("count"));
        assertEquals("1.5", map.get("gold"));
        assertEquals("true", map.get("vip"));
        assertEquals(4, map.size());
        map.put("currency", "USD");
        assertEquals("USD", map.get("currency"));
    }

    @Test
    public void badJsonAndNullGiveEmptyMap() {
        assertTrue(Json.ParseJsonToMap("{not json").isEmpty());
        assertTrue(Json.ParseJsonToMap("[1,2]").isEmpty());
        assertTrue(Json.ParseJsonToMap(null).isEmpty());
        Json.ParseJsonToMap(null).put("k", "v");
    }
}
