/*
 * One shared instance, so callers can compare it by identity.
 */
package unnamed;

/** A reply frame step of ProbeClient.readReply: more bytes are needed. */
public final class ParseIncomplete {
    public static final ParseIncomplete INSTANCE = new ParseIncomplete();
}
