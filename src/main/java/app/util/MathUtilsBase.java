/*
 * Package-private min, max and clamp helpers for ints and longs, plus builders for Range and
 * android.util.Size.
 */
package app.util;

import android.util.Size;

class MathUtilsBase {
    static int minInt(int x, int y) {
        return Math.min(x, y);
    }

    static long minLong(long x, long y) {
        return Math.min(x, y);
    }

    static int maxInt(int x, int y) {
        return Math.max(x, y);
    }

    static long maxLong(long x, long y) {
        return Math.max(x, y);
    }

    static int clampInt(int value, int min, int max) {
        // Raises to min first, then caps at max: clampInt(15, 0, 10) gives 10, and with min above
        // max the result is max.
        return Math.min(Math.max(value, min), max);
    }

    static long clampLong(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    static Range createRange(int origin, int length) {
        return new Range(origin, length);
    }

    static Range offsetRange(Range range, int delta) {
        // The length is kept and only the origin moves; int addition wraps on overflow.
        return new Range(range.origin + delta, range.length);
    }

    static Size createSize(int width, int height) {
        return new Size(width, height);
    }
}
