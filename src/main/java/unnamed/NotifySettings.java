/*
 * Immutable snapshot of three on/off notice settings, fixed at construction.
 */
package unnamed;

/** The notice settings (prefs xash.notify): zone (id 7), zoneOff (id 8), server (id 6). */
public final class NotifySettings {
    public final boolean zone;
    public final boolean zoneOff;
    public final boolean server;

    public NotifySettings(boolean zone, boolean zoneOff, boolean server) {
        this.zone = zone;
        this.zoneOff = zoneOff;
        this.server = server;
    }
}
