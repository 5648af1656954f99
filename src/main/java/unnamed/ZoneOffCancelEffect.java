/*
 * A stateless singleton: the private constructor leaves INSTANCE as the only value of its type.
 */
package unnamed;

/** NetEffect: Cancel the whitelists-lifted notice (id 8). */
public final class ZoneOffCancelEffect implements NetEffect {
    public static final ZoneOffCancelEffect INSTANCE = new ZoneOffCancelEffect();

    private ZoneOffCancelEffect() {
    }
}
