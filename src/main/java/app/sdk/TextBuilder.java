/*
 * Starts a StringBuilder from the decoded form of its argument, ready for further appends.
 */
package app.sdk;

import strings.StringDecoder;

/**
 * Starts a builder with a decoded text.
 */
public final class TextBuilder {

    public static StringBuilder of(String encoded) {
        return new StringBuilder(String.valueOf(StringDecoder.decode(encoded)));
    }
}
