/*
 * One static helper that cuts text at a delimiter.
 */
package unnamed;

/**
 * Substring helpers (kotlin.text).
 */
public final class StringParts {

    /** The part of text after the first delimiter, or all of text when there is none. */
    public static String substringAfter(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        // For "a=b=c" with "=", the index is 1, giving "b=c". An empty delimiter is found at 0, so
        // the whole text comes back.
        return index == -1 ? text : text.substring(index + delimiter.length());
    }
}
