/*
 * Holds a direct probe's outcome and latency, both fixed at construction; latencyMs is kept
 * whether or not success is true.
 */
package unnamed;

/** One direct probe of a network check: whether it connected, and how long it took. */
public final class ProbeResult {
    public final boolean success;
    public final long latencyMs;

    public ProbeResult(boolean success, long latencyMs) {
        this.success = success;
        this.latencyMs = latencyMs;
    }
}
