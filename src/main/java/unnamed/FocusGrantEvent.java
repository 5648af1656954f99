/*
 * An Action carrying one immutable int: the generation whose timeout starts.
 */
package unnamed;

/**
 * Starts the 4-minute timeout of session generation.
 */
public final class FocusGrantEvent implements Action {
    public final int generation;

    public FocusGrantEvent(int generation) {
        this.generation = generation;
    }
}
