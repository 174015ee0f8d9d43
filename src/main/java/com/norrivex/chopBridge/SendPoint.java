/*
 * Sends statistics events from Unity to the SDK statistics service, taking the event fields either
 * as one JSON object or as key=value strings.
 */
package com.norrivex.chopBridge;

import androidx.annotation.Keep;

import com.norrivex.chopsdk.IdleChopSdk;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SendPoint {

    public static void SendPoint(final int level, final String category, final String tag, final String json) {
        Map<String, String> map = Json.ParseJsonToMap(json);
        IdleChopSdk.getStatisticsService().send(level, category, tag, map);
    }

    public static void SendPointArgs(final int level, final String category, final String tag, final String... args) {
        Map<String, String> map = new HashMap<String, String>();
        for (final String arg : args) {
            // Splits at the first "=" only, so "a=b=c" gives key "a" and value "b=c". Arguments
            // with no "=" are dropped, and a repeated key keeps its last value.
            final String[] keyValue = arg.split("=", 2);
            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            }
        }
        IdleChopSdk.getStatisticsService().send(level, category, tag, map);
    }
}
