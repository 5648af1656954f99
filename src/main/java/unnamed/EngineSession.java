/*
 * A value holding an engine's host, handle and connection, plus one process-wide instance created
 * lazily.
 */
package unnamed;

/**
 * An engine with what was opened on it: for the always-on engine the engine, its session handle and
 * its connection. current() is the process-wide one, whose host is the app bundle loader.
 */
public final class EngineSession {
    /**
     * Only current() touches this field, and it holds the class lock while doing so.
     */
    private static EngineSession current;

    public final Object host;
    public final Object handle;
    public final Object connection;

    public EngineSession(Object host, Object handle, Object connection, int kind) {
        this.host = host;
        this.handle = handle;
        this.connection = connection;
    }

    public static synchronized EngineSession current() {
        if (current == null) {
            // The first call builds the default, with a fresh loader and no handle or connection;
            // later calls return that same one.
            current = new EngineSession(new EngineRef(), null, null, 0);
        }
        return current;
    }
}
