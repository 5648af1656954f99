/*
 * Carries only seq, which is set once at construction and never changed.
 */
package unnamed;

/** HealthEvent: run live check number seq (TunnelHealthCheck) on the monitor's executor. */
public final class ProbeResultEvent implements HealthEvent {
    public final int seq;

    public ProbeResultEvent(int seq) {
        this.seq = seq;
    }
}
