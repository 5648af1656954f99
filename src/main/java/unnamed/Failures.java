/*
 * Helpers that always throw the named unchecked exception; neither method ever returns normally.
 */
package unnamed;

/**
 * Throws the standard failures with a message.
 */
public final class Failures {

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
