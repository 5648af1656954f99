/*
 * Holds the listener that receives the source's items across threads.
 */
package unnamed;

/** A source that hands its items to a listener on another thread, one DeferredTask (kind 0) each. */
public final class DispatchSource {
    public final IndexedListener listener;

    public DispatchSource(IndexedListener listener) {
        this.listener = listener;
    }
}
