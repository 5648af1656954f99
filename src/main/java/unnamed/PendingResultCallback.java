/*
 * Adapts AuthCallback results to whatever PendingResult the owner holds when the callback fires.
 */
package unnamed;

import java.util.Map;

public final class PendingResultCallback implements AuthCallback {

    public final int type;

    public final ActionHolder owner;

    /**
     * type decides how a successful result is passed on: 0 sends null, 1 casts it to String and
     * any other value casts it to Map.
     */
    public PendingResultCallback(ActionHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // unnamed.AuthCallback
    public final void onSuccess(Object result) {
        switch (this.type) {
            // Type 0 discards the result, so only completion is signalled.
            case 0:
                ((PendingResult) this.owner.pending).dispatcher.onSuccess(null);
                return;
            case 1:
                ((PendingResult) this.owner.pending).dispatcher.onSuccess((String) result);
                return;
            // A result of the wrong class for the type throws ClassCastException here, before the
            // dispatcher is reached.
            default:
                ((PendingResult) this.owner.pending).dispatcher.onSuccess((Map) result);
                return;
        }
    }

    @Override // unnamed.AuthCallback
    public final void onFailure(Exception exception) {
        // Every type fails the pending result with the same exception, so the branch does not
        // change the outcome.
        switch (this.type) {
            case 0:
                ((PendingResult) this.owner.pending).fail(exception);
                break;
            case 1:
                ((PendingResult) this.owner.pending).fail(exception);
                break;
            default:
                ((PendingResult) this.owner.pending).fail(exception);
                return;
        }
    }
}
