/*
 * A ReadResult carrying one int, signal, fixed at construction.
 */
package unnamed;

/** The probe (whose pid came in the 'A' frame) did not answer within the reply budget. */
public final class TimeoutResult extends ReadResult {
    public final int signal;

    public TimeoutResult(int signal) {
        this.signal = signal;
    }
}
