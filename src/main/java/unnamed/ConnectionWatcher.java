/*
 * A single-method callback that receives the new connected flag.
 */
package unnamed;

/**
 * Told when a watched connection's state changes (ValueTask kind 7 passes false).
 */
public interface ConnectionWatcher {
    void update(boolean connected);
}
