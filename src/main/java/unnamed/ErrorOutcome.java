/*
 * An outcome that holds only the error code a failed probe call answers with.
 */
package unnamed;

/** A probe call that failed, with the error code the channel answers (badArguments, probeTimeout…). */
public final class ErrorOutcome implements Outcome {
    public final String code;

    public ErrorOutcome(String code) {
        this.code = code;
    }
}
