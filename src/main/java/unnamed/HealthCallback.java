package unnamed;

/** The running monitor's hook, kept with its token in ProbeTokenHolder while it runs. */
public final class HealthCallback {
    public final int kind;
    public final TunnelHealthMonitor monitor;

    public HealthCallback(int kind, TunnelHealthMonitor monitor) {
        this.kind = kind;
        this.monitor = monitor;
    }
}
