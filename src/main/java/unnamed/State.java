/*
 * Has no fields; SENTINEL is the shared instance that SynchronizedHelper.casState installs.
 */
package unnamed;

/** A future's listener entry (androidx.concurrent AbstractResolvableFuture.Listener); SENTINEL marks the list as spent. */
public final class State {
    public static final State SENTINEL = new State();
}
