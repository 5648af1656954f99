/*
 * An interface the host activity implements to tell the engine how to start, through these
 * settings.
 */
package unnamed;

/** The host activity of the UI engine: how the engine is set up, and the VPN host for its channel. */
public interface EngineConfigProvider extends ContextProvider {
    int backgroundMode();

    String cachedEngineId();

    String dartEntrypoint();

    String initialRoute();

    boolean destroyEngineWithHost();

    boolean restoreState();
}
