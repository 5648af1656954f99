/*
 * Immutable health event that pairs a probe verdict with an optional connection state, both fixed
 * at construction.
 */
package unnamed;

/**
 * HealthEvent: a check's verdict for the session and the zone notice; config, when set, is the
 * tunnel notification's new state.
 */
public final class NetworkChangeEvent implements HealthEvent {
    public final ProbeStatus result;
    public final ConnectionState config;

    public NetworkChangeEvent(ProbeStatus result, ConnectionState config) {
        this.result = result;
        this.config = config;
    }
}
