package unnamed;

/**
 * Base of the sequence helper class (the compiled kotlin.sequences.SequencesKt facade chain).
 */
public abstract class BaseSequence {
}
