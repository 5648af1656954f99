package unnamed;

import android.content.Context;

/** The host activity of the UI engine: how the engine is set up, and the VPN host for its channel. */
public interface EngineConfigProvider extends ContextProvider {
    Context context();

    void startVpn(VpnStartConfig config);

    int backgroundMode();

    String cachedEngineId();

    String dartEntrypoint();

    String initialRoute();

    boolean destroyEngineWithHost();

    boolean restoreState();

    @Override
    default Context getContext() {
        return context();
    }

    @Override
    default void enqueue(VpnStartConfig config) {
        startVpn(config);
    }
}
