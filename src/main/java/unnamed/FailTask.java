/*
 * A runnable that reports one fixed error code, with no message or details, to a dispatcher.
 */
package unnamed;

/** Kind 1: answers a profile-vault call whose crypto failed with profileVaultUnavailable. */
public final class FailTask implements Runnable {
    public final ResultDispatcher dispatcher;

    public FailTask(ResultDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onError("profileVaultUnavailable", null, null);
    }
}
