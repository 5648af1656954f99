package unnamed;

/** The running monitor's hook, kept with its token in ProbeTokenHolder while it runs. */
public final class HealthCallback {

    public HealthCallback(int kind, TunnelHealthMonitor monitor) {
    }
}
