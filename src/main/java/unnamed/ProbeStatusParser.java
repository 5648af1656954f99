/*
 * Maps two result strings onto a ProbeStatus and keeps no state: the tunnel string decides first,
 * and the network string only counts after a "failed" tunnel.
 */
package unnamed;

/** Turns the engine's tunnel answer and the direct network's class into a ProbeStatus. */
public final class ProbeStatusParser {
    /**
     * tunnel "ok" is OK; "failed" is told apart by the network: "ok" (the server is down),
     * "unreachable" (no internet either), "notBound" (no network), "" (not known). Anything else
     * is NONE.
     */
    public static ProbeStatus fromResults(String tunnel, String network) {
        if (tunnel.equals("ok")) return ProbeStatus.OK;
        if (!tunnel.equals("failed")) return ProbeStatus.NONE;
        // For example, tunnel "failed" with network "unreachable" gives NO_INTERNET, and network
        // "" or any other unlisted string gives FAILED. A null network throws in the switch, as a
        // null tunnel does at equals.
        switch (network) {
            case "ok":
                return ProbeStatus.SERVER_DOWN;
            case "unreachable":
                return ProbeStatus.NO_INTERNET;
            case "notBound":
                return ProbeStatus.NO_NETWORK;
            default:
                return ProbeStatus.FAILED;
        }
    }
}
