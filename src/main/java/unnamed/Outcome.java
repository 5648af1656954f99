package unnamed;

/** The result of one probe call: a {@link SuccessOutcome} or an {@link ErrorOutcome}. */
public interface Outcome {
}
