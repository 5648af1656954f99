/*
 * A single volatile slot, so a write on one thread is seen by readers on others; the private
 * constructor prevents instances.
 */
package unnamed;

/** The running TunnelHealthMonitor's token (its lockToken); stop clears its own. */
public final class ProbeTokenHolder {
    public static volatile Object token;

    private ProbeTokenHolder() {
    }
}
