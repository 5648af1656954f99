/*
 * Callbacks an engine part receives before the engine restarts or is destroyed.
 */
package unnamed;

/** A part of the engine that lets go of its resources when the engine restarts or closes. */
public interface EngineLifecycleListener {
    void onEngineWillDestroy();

    void onPreEngineRestart();
}
