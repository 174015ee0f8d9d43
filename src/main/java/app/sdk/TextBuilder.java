package app.sdk;

import strings.StringDecoder;

/**
 * Starts a builder with a decoded text.
 */
public final class TextBuilder {

    public static StringBuilder of(String encoded) {
        return new StringBuilder(String.valueOf(StringDecoder.decode(encoded)));
    }

    public static StringBuilder create(String encoded) {
        return of(encoded);
    }

    public static StringBuilder start(String encoded) {
        return of(encoded);
    }

    public static StringBuilder newBuilder(String encoded) {
        return of(encoded);
    }

    public static StringBuilder build(String encoded) {
        return of(encoded);
    }

    public static StringBuilder appendTo(String encodedValue, StringBuilder sb, String text) {
        return TextBuilderJoiner.appendToBuilder(encodedValue, sb, text);
    }
}
