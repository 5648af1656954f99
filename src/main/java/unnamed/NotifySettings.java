package unnamed;

/** The notice settings (prefs xash.notify): enabled = zone (id 7), zoneOff (id 8), value = server (id 6). */
public final class NotifySettings {
    public final boolean enabled;
    public final boolean zoneOff;
    public final boolean value;

    public NotifySettings(boolean zone, boolean zoneOff, boolean server) {
        this.enabled = zone;
        this.zoneOff = zoneOff;
        this.value = server;
    }
}
