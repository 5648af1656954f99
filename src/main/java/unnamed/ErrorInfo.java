/*
 * The immutable result of a direct check: a status word plus the results of its two probes.
 */
package unnamed;

/**
 * A direct network check's result: status "noNetwork" when no physical network was found, "" when
 * both probes ran (primary: an outside host, secondary: a host on the whitelists), else not known.
 */
public final class ErrorInfo {
    /**
     * All fields are final, so a result never changes after it is built.
     */
    public final String status;
    public final ProbeResult primary;
    public final ProbeResult secondary;

    public ErrorInfo(String status, ProbeResult primary, ProbeResult secondary) {
        this.status = status;
        this.primary = primary;
        this.secondary = secondary;
    }
}
