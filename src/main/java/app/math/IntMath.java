package app.math;

public final class IntMath {

    /**
     * The maximum power of two that can be represented as an {@code int}.
     */
    public static final int MAX_POWER_OF_TWO = 1 << (Integer.SIZE - 2);

    /**
     * The number of bytes required to represent a primitive {@code int}
     * value.
     */
    public static final int BYTES = Integer.SIZE / Byte.SIZE;

    /**
     * Clamps {@code value} to {@code min} and {@code max}
     */
    public static int clamp(int value, int min, int max) {
        if (min > max) throw new IllegalArgumentException(String.format("min (%s) must be less than or equal to max (%s)",
            min, max));
        return Math.min(Math.max(value, min), max);
    }
}
