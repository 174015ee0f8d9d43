package strings;

import format.LogPrefix;

public final class StringUtils {

    public static String finish(String encoded, StringBuilder sb) {
        return LogPrefix.build(encoded, sb);
    }
}
