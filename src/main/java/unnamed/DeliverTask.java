/*
 * A runnable that passes one stored value to a dispatcher's success path.
 */
package unnamed;

/** Hands a finished value to a call's result, on the thread it is posted to. */
public final class DeliverTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final Object value;

    public DeliverTask(ResultDispatcher dispatcher, Object value, int kind) {
        this.dispatcher = dispatcher;
        this.value = value;
    }

    @Override
    public void run() {
        // This runs on whichever thread executes the task, so the thread it is posted to decides
        // where the callback happens.
        dispatcher.onSuccess(value);
    }
}
