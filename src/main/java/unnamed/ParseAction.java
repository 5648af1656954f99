/*
 * One shared instance, so callers can compare it by identity.
 */
package unnamed;

/** What ProbeClient.readReply does while a frame is incomplete: read more. */
public final class ParseAction {
    public static final ParseAction INSTANCE = new ParseAction();
}
