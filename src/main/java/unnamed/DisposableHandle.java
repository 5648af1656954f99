/*
 * An interface whose single method, dispose, undoes the registration that the handle stands for.
 */
package unnamed;

/**
 * A registration that can be undone (kotlinx.coroutines.DisposableHandle).
 */
public interface DisposableHandle {
    void dispose();
}
