package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** Runs Dart entrypoints on an engine and holds its messenger. */
public final class EngineExecutor {
    public final FlutterJNI jni;
    public final HostMessenger messenger;
    /** The messenger handed to channels that take the binary messenger type. */
    public final HostMessenger config;

    public EngineExecutor(FlutterJNI jni) {
        this.jni = jni;
        this.messenger = new HostMessenger(jni);
        this.config = messenger;
    }

    /** Runs the entrypoint function of the app bundle; the arguments are not used. */
    public void dispatch(ChannelMessage entrypoint, Object arguments) {
        jni.runBundleAndSnapshotFromLibrary(entrypoint.bundlePath, entrypoint.function);
    }
}
