/*
 * Names each live-check verdict and pairs it with the label string passed on; parser is one shared
 * instance of the mapping from raw results.
 */
package unnamed;

/**
 * A live check's verdict. Its code is the health label Dart gets. Ordinal 1 (OK) and 2
 * (SERVER_DOWN) pick the whitelist notice's text (TunnelHealthMonitor), so the order matters.
 */
public enum ProbeStatus {
    NONE("unknown"),
    OK("ok"),
    SERVER_DOWN("serverDown"),
    NO_INTERNET("noInternet"),
    NO_NETWORK("noNetwork"),
    FAILED("failed");

    public static final ProbeStatusParser parser = new ProbeStatusParser();

    public final String code;

    ProbeStatus(String code) {
        this.code = code;
    }
}
