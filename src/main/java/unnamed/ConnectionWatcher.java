package unnamed;

/**
 * Told when a watched connection's state changes (DispatchTask3 kind 7 passes false).
 */
public interface ConnectionWatcher {
    void update(boolean connected);
}
