/*
 * The kind argument is not kept, so instances carry no state.
 */
package unnamed;

/** A reply frame step of ProbeClient.readReply: a frame of an unknown kind. */
public final class ParseUnknown {

    public ParseUnknown(int kind) {
    }
}
