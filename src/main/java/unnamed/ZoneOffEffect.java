/*
 * A stateless singleton effect whose private constructor makes INSTANCE its only value.
 */
package unnamed;

/** NetEffect: Post the whitelists-lifted notice (id 8). */
public final class ZoneOffEffect implements NetEffect {
    public static final ZoneOffEffect INSTANCE = new ZoneOffEffect();

    private ZoneOffEffect() {
    }
}
