package unnamed;

public final class UnsetSequence extends SequenceState {
    /**
     * Shared instance holding -1 as its sequence value.
     */
    public static final UnsetSequence NONE = new UnsetSequence(-1);

    public UnsetSequence(int i) {
        super(i);
    }
}
