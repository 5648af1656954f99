/*
 * Stateless singleton marker; the private constructor keeps INSTANCE the only instance.
 */
package unnamed;

/** NetEffect: Cancel the server-down notice (id 6). */
public final class HealthCancelEffect implements NetEffect {
    public static final HealthCancelEffect INSTANCE = new HealthCancelEffect();

    private HealthCancelEffect() {
    }
}
