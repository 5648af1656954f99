/*
 * Holds a source, a fallback scope, a per-instance lock object and a volatile cache slot that
 * starts null, so a write to the slot on one thread is seen by other threads.
 */
package unnamed;

public final class LockedHolder {
    public final CoroutineScope fallback;
    public final Object lock;
    public volatile ListenerAdapter cachedValue;
    public final DataStoreFileProducer source;

    public LockedHolder(DataStoreFileProducer source, CoroutineScope fallback) {
        this.source = source;
        this.fallback = fallback;
        this.lock = new Object();
    }
}
