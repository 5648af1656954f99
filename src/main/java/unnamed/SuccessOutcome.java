/*
 * An immutable Outcome carrying a single untyped value, set once.
 */
package unnamed;

/** A probe call's answer: the engine's reply text. */
public final class SuccessOutcome implements Outcome {
    public final Object value;

    public SuccessOutcome(Object value) {
        this.value = value;
    }
}
