package unnamed;

/** The running TunnelHealthMonitor's token (its lockToken) and hook; stop clears its own. */
public final class ProbeTokenHolder {
    public static volatile Object token;
    public static volatile HealthCallback payload;

    private ProbeTokenHolder() {
    }
}
