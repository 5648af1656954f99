/*
 * Constant channel and event-stream names that the Android side shares with the Dart UI. Each
 * string must match, character for character, the one the Dart side uses for the same channel.
 */
package unnamed;

/**
 * The names of the Dart UI's channels and event streams that the code does not spell out where it
 * registers them (xash/device, xash/profile-vault and xash/privatedns are named at their channels).
 */
public final class ChannelNames {
    public static final String VPN = "xash/vpn";
    public static final String XRAY = "xash/xray";
    public static final String APPS = "xash/apps";
    public static final String GEO = "xash/geo";
    public static final String NETWATCH = "xash/netwatch";
    public static final String JOURNAL = "xash/journal";
    public static final String CONNECT = "xash/connect";
    public static final String HEALTH = "xash/health";
    public static final String LINK = "xash/link";
    /**
     * Channel builds its sender on this name.
     */
    public static final String MESSAGES = "xash/messages";
    public static final String ROUTING = "xash/routing";
    public static final String UPDATE = "xash/update";

    /** Event streams: the session state, its phase with failures, the network zone, the engine. */
    public static final String STATE = "xash/state";
    public static final String PHASE = "xash/phase";
    public static final String ZONE = "xash/zone";
    public static final String ENGINE = "xash/engine";

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private ChannelNames() {
    }
}
