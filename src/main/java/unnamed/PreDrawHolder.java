/*
 * Plain mutable state with no locking; ready starts false and pendingListener null.
 */
package unnamed;

/** Whether the Flutter UI is shown yet, and the listener holding the first draw until then. */
public final class PreDrawHolder {
    public boolean ready;
    public Object pendingListener;
}
