/*
 * Reads ActiveSession.engineSink when it runs, not when it is created. With no sink attached, the
 * label is silently dropped.
 */
package unnamed;

import java.util.Collections;

/** On the main thread: sends the tunnel's health label to the engine stream ({"health": label}). */
public final class InterfaceUpdateTask implements Runnable {
    public final String label;

    public InterfaceUpdateTask(String label, int kind) {
        this.label = label;
    }

    @Override
    public final void run() {
        EventSink sink = ActiveSession.engineSink;
        if (sink != null) {
            // The payload is a one-entry immutable map.
            sink.send(Collections.singletonMap("health", label));
        }
    }
}
