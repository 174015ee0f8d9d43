package strings;

import format.LogPrefix;

/**
 * Text checks and edits. The trailing (ignoreCase, mask, marker) arguments follow Kotlin's default-argument form;
 * mask and marker are not used.
 */
public final class StringUtils {

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return containsText(s, other, ignoreCase, mask, marker);
    }

    public static boolean contains(String s, String other) {
        return containsText(s, other, false, 0, null);
    }

    public static boolean containsText(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        if (s == null || other == null) {
            return false;
        }
        String text = s.toString();
        String part = other.toString();
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    public static boolean startsWithText(String s, String prefix, boolean ignoreCase, int mask, Object marker) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean matchesText(String s, String other, boolean ignoreCase, int mask, Object marker) {
        if (s == null || other == null) {
            return s == other;
        }
        return ignoreCase ? s.equalsIgnoreCase(other) : s.equals(other);
    }

    public static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.replace(s, oldValue, newValue, ignoreCase);
    }

    public static String stripTrailing(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String finish(String encoded, StringBuilder sb) {
        return LogPrefix.build(encoded, sb);
    }
}
