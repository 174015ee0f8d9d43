package ad.callback;

import strings.StringDecoder;

public final class TextAppender {
    public static StringBuilder appendTo(String encoded, StringBuilder builder, int value) {
        builder.append(StringDecoder.decode(encoded));
        builder.append(value);
        return builder;
    }
}
