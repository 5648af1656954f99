/*
 * The initializer is dropped after its first run, which marks the value as computed even when it
 * is null. If the initializer throws, it stays in place and the next get tries again.
 */
package unnamed;

/** A value computed once, on first get, under a lock (kotlin SynchronizedLazyImpl). */
public final class LazyValue {
    private EngineWork initializer;
    private Object value;

    public LazyValue(EngineWork initializer) {
        this.initializer = initializer;
    }

    public synchronized Object get() {
        if (this.initializer != null) {
            this.value = this.initializer.invoke();
            this.initializer = null;
        }
        return this.value;
    }
}
