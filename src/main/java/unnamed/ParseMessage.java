/*
 * Holds a frame record whose code, body and flag are set once at construction and kept exactly as
 * given, nulls included.
 */
package unnamed;

/** A reply frame step of ProbeClient.readReply: a whole final frame. */
public final class ParseMessage {
    public final int code;
    public final String body;
    public final boolean allowed;

    public ParseMessage(int code, String body, boolean allowed) {
        this.code = code;
        this.body = body;
        this.allowed = allowed;
    }
}
