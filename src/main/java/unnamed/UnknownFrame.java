/*
 * A Frame that ignores its type argument and stores nothing.
 */
package unnamed;

/** A request frame of a type other than 1. */
public final class UnknownFrame extends Frame {

    public UnknownFrame(int type) {
    }
}
