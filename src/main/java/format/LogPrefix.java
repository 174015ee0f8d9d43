/*
 * Appends StringDecoder's output to the caller's builder, which keeps the added text, and returns
 * the whole content; append only delegates to build.
 */
package format;

import strings.StringDecoder;

/**
 * Ends a message: appends the decoded text to the builder and returns the whole string.
 */
public final class LogPrefix {

    public static String build(String encoded, StringBuilder sb) {
        return sb.append(StringDecoder.decode(encoded)).toString();
    }

    public static String append(String encoded, StringBuilder sb) {
        return build(encoded, sb);
    }
}
