/*
 * Holds the engine handle, the refresh period in nanoseconds and a reusable frame callback; it
 * defines no methods of its own.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** Waits for vsync and reports each frame to the engine (Flutter VsyncWaiter). */
public final class VsyncScheduler {
    public FlutterJNI flutterJNI;
    public long refreshPeriodNanos;
    /** A spent frame callback kept for reuse. */
    public VsyncCallback frameCallback;
}
