/*
 * Builds one engine and the pieces around it as fields at construction: the FlutterJNI, an
 * EngineExecutor over that same JNI, a listener set, a platform views controller and a restoration
 * store. The context argument is not kept. close destroys the JNI that the executor was built on.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;

import io.flutter.embedding.engine.FlutterJNI;

/** A Flutter engine: the native engine, and the executor that runs Dart on it. */
public final class ProfileHost {
    public final FlutterJNI jni = new FlutterJNI();
    public final EngineExecutor engine = new EngineExecutor(jni);
    /** The engine's other lifecycle listeners; ResourceCleaner tells them of a restart first. */
    public final HashSet<EngineLifecycleListener> engineLifecycleListeners = new HashSet<>();
    public final SparseHolder sparseHolder = new SparseHolder();
    /**
     * Building this also creates the process-wide MotionEventTracker if it is missing.
     */
    public final PlatformViewsController platformViewsController = new PlatformViewsController();
    public final RestorationStore binding = new RestorationStore();

    public ProfileHost(Context context) {
    }

    /** Stops Dart on this engine; messages no longer pass. */
    public void close() {
        jni.destroy();
    }
}
