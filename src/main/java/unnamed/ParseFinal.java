/*
 * Holds a result record whose status, body and allowed flag are set once in the constructor and
 * kept as given, nulls included.
 */
package unnamed;

/** What ProbeClient.readReply does after a final frame: return its status, body and flag. */
public final class ParseFinal {
    public final int status;
    public final String body;
    public final boolean allowed;

    public ParseFinal(int status, String body, boolean allowed) {
        this.status = status;
        this.body = body;
        this.allowed = allowed;
    }
}
