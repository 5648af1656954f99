/*
 * A lone compile-time constant; Java copies such constants into the classes that read them.
 */
package unnamed;

/**
 * The lowercase hex digits that an update's SHA-256 digest is written in.
 */
public final class PatternHolder {
    public static final String pattern = "0123456789abcdef";
}
