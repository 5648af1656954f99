/*
 * Link in a chain of waiting threads; both fields are volatile, so changes made by other threads
 * are seen.
 */
package unnamed;

/** A thread waiting on a future (androidx.concurrent AbstractResolvableFuture.Waiter). */
public final class Node {
    public volatile Thread thread;
    public volatile Node next;
}
