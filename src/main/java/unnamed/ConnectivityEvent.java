/*
 * An immutable health event carrying one flag, set once in the constructor.
 */
package unnamed;

/** HealthEvent: the server does not answer; zoneCheck lets the notice alert. */
public final class ConnectivityEvent implements HealthEvent {
    public final boolean zoneCheck;

    public ConnectivityEvent(boolean zoneCheck) {
        this.zoneCheck = zoneCheck;
    }
}
