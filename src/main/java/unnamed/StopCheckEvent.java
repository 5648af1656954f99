/*
 * A stateless HealthEvent; the private constructor leaves INSTANCE as its only object.
 */
package unnamed;

/** HealthEvent: Remove the pending probe timer. */
public final class StopCheckEvent implements HealthEvent {
    public static final StopCheckEvent INSTANCE = new StopCheckEvent();

    private StopCheckEvent() {
    }
}
