package app.sdk;

import strings.StringDecoder;

/**
 * Text concatenation helper.
 */
public final class TextJoiner {

    /**
     * Builds string by appending the decoded value and the text to builder.
     */
    public static String buildString(String encodedValue, StringBuilder sb, String text) {
        String decoded = StringDecoder.decode(encodedValue);
        sb.append(decoded).append(text);
        return sb.toString();
    }
}
