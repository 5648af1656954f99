/*
 * Casts target to ResultDispatcher and calls onCancel on it, on whichever thread runs the task.
 */
package unnamed;

/** Kind 5: answers the wrapped result with not-implemented, run on the thread it is posted to. */
public final class IndexedTask implements Runnable {
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((ResultDispatcher) target).onCancel();
    }
}
