/*
 * One shared instance stands for every oversized frame, so it can be compared by identity.
 */
package unnamed;

/** A request frame whose text lengths are out of bounds. */
public final class OversizedFrame extends Frame {
    public static final OversizedFrame instance = new OversizedFrame();
}
