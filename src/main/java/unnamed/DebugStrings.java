/*
 * Turns an object's identity hash into hex text for debug output.
 */
package unnamed;

/**
 * Text for debug output (kotlinx.coroutines DebugStrings).
 */
public final class DebugStrings {

    /** The identity hash code of o in hexadecimal. */
    public static String hexAddress(Object o) {
        // The identity hash ignores any overridden hashCode, so custom hashing never changes the
        // printed text.
        return Integer.toHexString(System.identityHashCode(o));
    }
}
