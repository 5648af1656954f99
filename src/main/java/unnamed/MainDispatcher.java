/*
 * Adds a mutable immediate field that this class never sets, so it stays null until something
 * assigns it.
 */
package unnamed;

/**
 * The dispatcher of the main thread (kotlinx.coroutines.MainCoroutineDispatcher); immediate runs
 * a block at once when already on that thread.
 */
public abstract class MainDispatcher extends Dispatcher {
    public MainDispatcher immediate;
}
