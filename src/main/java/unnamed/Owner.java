/*
 * Three volatile heads for listeners, value and waiters, read and written across threads.
 */
package unnamed;

/** A future's CAS-updated fields (androidx.concurrent AbstractResolvableFuture): listeners, value, waiters. */
public final class Owner {
    public volatile State listeners;
    public volatile Object value;
    public volatile Node waiters;
}
