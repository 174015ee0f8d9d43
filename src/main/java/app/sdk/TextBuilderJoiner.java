package app.sdk;

import strings.StringDecoder;

/**
 * Text builder helper.
 */
public final class TextBuilderJoiner {

    /**
     * Appends the decoded value and the text to builder and returns it for chaining.
     */
    public static StringBuilder appendToBuilder(String encodedValue, StringBuilder sb, String text) {
        String decoded = StringDecoder.decode(encodedValue);
        sb.append(decoded).append(text);
        return sb;
    }
}
