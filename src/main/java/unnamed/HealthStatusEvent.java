/*
 * Immutable pair built by HealthStats: the zone status to show, and whether the notice may alert.
 */
package unnamed;

/** NetEffect: post the whitelist notice (id 7) for a zone status; consent lets it alert. */
public final class HealthStatusEvent implements NetEffect {
    public final ZoneMode status;
    public final boolean consent;

    public HealthStatusEvent(ZoneMode status, boolean consent) {
        this.status = status;
        this.consent = consent;
    }
}
