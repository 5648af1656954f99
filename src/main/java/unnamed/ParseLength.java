/*
 * Carries one int that is set at construction and never changed.
 */
package unnamed;

/** A reply frame step of ProbeClient.readReply: an 'A' frame and its value (the probe's pid). */
public final class ParseLength {
    public final int value;

    public ParseLength(int value) {
        this.value = value;
    }
}
