package app.sdk;

/**
 * Starts a builder with a decoded text.
 */
public final class TextBuilders {

    public static StringBuilder from(String encoded) {
        return TextBuilder.of(encoded);
    }
}
