/*
 * An unchecked exception whose message is the envelope's message, with the code and details kept
 * beside it in public final fields.
 */
package unnamed;

/** An error envelope that came back from the other side: its code, message and details. */
public class RemoteCallException extends RuntimeException {
    public final String code;
    public final Object details;

    public RemoteCallException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
