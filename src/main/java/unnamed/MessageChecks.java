/*
 * Fails fast with a NullPointerException named message when a message argument is null.
 */
package unnamed;

/** Argument checks of the message schemas. */
public final class MessageChecks {
    public static void checkMessage(Object message) {
        if (message == null) {
            throw new NullPointerException("message");
        }
    }
}
