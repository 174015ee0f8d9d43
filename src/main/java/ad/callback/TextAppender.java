/*
 * Appends a decoded prefix and then an int or a string to a caller's StringBuilder, and returns
 * that same builder so calls can be chained.
 */
package ad.callback;

import strings.StringDecoder;

public final class TextAppender {
    public static StringBuilder append(String encoded, StringBuilder builder, int value) {
        builder.append(StringDecoder.decode(encoded));
        builder.append(value);
        return builder;
    }

    public static StringBuilder append(String encoded, StringBuilder builder, String text) {
        return builder.append(StringDecoder.decode(encoded)).append(text);
    }
}
