/*
 * One shared instance, so callers can compare it by identity.
 */
package unnamed;

/** A reply frame step of ProbeClient.readReply: the body length is out of bounds. */
public final class ParseInvalid {
    public static final ParseInvalid INSTANCE = new ParseInvalid();
}
