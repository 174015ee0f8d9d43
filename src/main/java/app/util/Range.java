/*
 * Immutable origin and length pair; only app.util code can construct one.
 */
package app.util;

public final class Range {
    public final int origin;
    public final int length;

    Range(int origin, int length) {
        this.origin = origin;
        this.length = length;
    }
}
