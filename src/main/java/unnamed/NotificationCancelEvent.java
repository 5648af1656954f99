/*
 * Stateless event with one shared instance; the private constructor stops others from being
 * created.
 */
package unnamed;

/** HealthEvent: Cancel the server-down notice (id 6). */
public final class NotificationCancelEvent implements HealthEvent {
    public static final NotificationCancelEvent INSTANCE = new NotificationCancelEvent();

    private NotificationCancelEvent() {
    }
}
