package unnamed;

/** The VPN host of the headless always-on engine: a start config starts the service directly. */
public interface AlwaysOnHost extends ContextProvider {
    void startAlwaysOnVpn(VpnStartConfig config);

    @Override
    default void startVpn(VpnStartConfig config) {
        startAlwaysOnVpn(config);
    }
}
