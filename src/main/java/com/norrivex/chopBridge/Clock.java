/*
 * Measures elapsed milliseconds per key using a static map of start times. The first call for a
 * key starts the clock and returns 0, and a later call returns the time since that start.
 */
package com.norrivex.chopBridge;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class Clock {

    private static final HashMap<String, Long> clockMap = new HashMap<>();

    public static int clock(final String key) {
        Long nullableCur = clockMap.remove(key);
        if (nullableCur != null) {
            long cur = nullableCur;
            // The difference is cast to int, so spans longer than about 24.8 days wrap around.
            int ms = (int) (System.currentTimeMillis() - cur);
            return ms;
        }
        clockMap.put(key, System.currentTimeMillis());
        return 0;
    }

    public static int clock(final String key, final Boolean reset) {
        // With reset true, the start is removed, so the next call starts a new clock. With reset
        // false, the start stays, and each call reports the time since the first call.
        Long nullableCur = reset ? clockMap.remove(key) : clockMap.get(key);
        if (nullableCur != null) {
            long cur = nullableCur;
            int ms = (int) (System.currentTimeMillis() - cur);
            return ms;
        }
        clockMap.put(key, System.currentTimeMillis());
        return 0;
    }
}
