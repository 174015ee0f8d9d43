/*
 * Static helpers for min, max, clamping, ranges and Size creation. Every method forwards its
 * arguments unchanged to the MathUtilsBase method of the same name and returns that result, adding
 * no checks or logic. Argument order, overflow handling and the behaviour of clamp when min
 * exceeds max all come from MathUtilsBase.
 */
package app.util;

import android.util.Size;

public final class MathUtils extends MathUtilsBase {
    public static int minInt(int x, int y) {
        return MathUtilsBase.minInt(x, y);
    }

    public static long minLong(long x, long y) {
        return MathUtilsBase.minLong(x, y);
    }

    public static int maxInt(int x, int y) {
        return MathUtilsBase.maxInt(x, y);
    }

    public static long maxLong(long x, long y) {
        return MathUtilsBase.maxLong(x, y);
    }

    public static int clampInt(int value, int min, int max) {
        return MathUtilsBase.clampInt(value, min, max);
    }

    public static long clampLong(long value, long min, long max) {
        return MathUtilsBase.clampLong(value, min, max);
    }

    public static Range createRange(int origin, int length) {
        return MathUtilsBase.createRange(origin, length);
    }

    public static Range offsetRange(Range range, int delta) {
        return MathUtilsBase.offsetRange(range, delta);
    }

    public static Size createSize(int width, int height) {
        return MathUtilsBase.createSize(width, height);
    }
}
