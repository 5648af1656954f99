/*
 * Carries one int that is set at construction and never changed.
 */
package unnamed;

/** What ProbeClient.readReply does after an 'A' frame: keep the value and parse on. */
public final class ParseContinue {
    public final int value;

    public ParseContinue(int value) {
        this.value = value;
    }
}
