/*
 * Counts failures in a row under the object's lock and stores the open time once limit is reached.
 * state is only ever set here, never cleared.
 */
package unnamed;

/**
 * A circuit breaker of ProbeClient: state is the elapsedRealtime at which it opened (a Long), or null
 * while closed. It opens after limit probe failures in a row; a success starts the count again.
 */
public final class ProbeBreaker {
    public final int limit;
    public Object state;
    private int failures;

    public ProbeBreaker(int limit) {
        this.limit = limit;
    }

    public synchronized void record(String outcome, long nowMs, boolean single) {
        // Any outcome other than "ok" counts as a failure, and a null outcome throws. With limit
        // 3, two failures leave the count at 2; a third sets state to nowMs and resets the count
        // to 0.
        if (outcome.equals("ok")) {
            failures = 0;
        } else if (++failures >= limit) {
            failures = 0;
            state = nowMs;
        }
    }
}
