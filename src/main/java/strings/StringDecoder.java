/*
 * deps only delegates to decode, so both always return exactly what they are given.
 */
package strings;

/**
 * Decoder of the SDK's hidden string literals. Literals stay as they are written: both forms return the argument.
 */
public final class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }

    public static String deps(String encoded) {
        return decode(encoded);
    }
}
