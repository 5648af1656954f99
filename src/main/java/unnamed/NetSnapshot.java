/*
 * Immutable value: both fields are set once in the constructor.
 */
package unnamed;

/** The last network mode and when it was measured (elapsedRealtime; null when never). */
public final class NetSnapshot {
    public final Long timestamp;
    public final FilterMode mode;

    public NetSnapshot(Long timestamp, FilterMode mode) {
        this.timestamp = timestamp;
        this.mode = mode;
    }
}
