/*
 * Static helpers that scan with Character.isWhitespace; none checks for null, so a null text
 * throws NullPointerException.
 */
package unnamed;

/**
 * Text checks.
 */
public final class StringJoiner {

    /** True when text is empty or holds only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // The loop never runs for an empty text, which therefore counts as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the last suffix.length() chars. For "file.apk" with ".APK" and ignoreCase, the
     * offset is 4 and the result is true. A suffix longer than text gives a negative offset, and
     * regionMatches then returns false.
     */
    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        // For "  ab " the start moves to 2 and the end to 4, giving "ab". For an all-whitespace
        // text the start meets the end, giving an empty sequence.
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
