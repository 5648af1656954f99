/*
 * Wraps a FlutterJNI handle, builds its messenger once in the constructor, and starts bundle
 * entrypoints.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** Runs Dart entrypoints on an engine and holds its messenger. */
public final class EngineExecutor {
    public final FlutterJNI jni;
    public final HostMessenger messenger;

    public EngineExecutor(FlutterJNI jni) {
        this.jni = jni;
        this.messenger = new HostMessenger(jni);
    }

    /** Runs the entrypoint function of the app bundle; the arguments are not used. */
    public void dispatch(ChannelMessage entrypoint, Object arguments) {
        // The bundle path and the function name both come from the message, and the engine runs
        // that function.
        jni.runBundleAndSnapshotFromLibrary(entrypoint.bundlePath, entrypoint.function);
    }
}
