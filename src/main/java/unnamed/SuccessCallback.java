/*
 * Keeps only the receiver; every other constructor argument is dropped, so kind never changes
 * behaviour.
 */
package unnamed;

/**
 * A bound function reference. Kind 1 is a call result's success: the value given is the answer to
 * the call.
 */
public final class SuccessCallback {
    public final Object receiver;

    public SuccessCallback(int kind, Object receiver, Class owner, String name, String signature, int flags, int arity, int variant) {
        this.receiver = receiver;
    }

    /**
     * Casts receiver to MethodResult on every call, so any other receiver type throws
     * ClassCastException here; onResult behaves the same.
     */
    public void deliver(Object value) {
        ((MethodResult) receiver).onSuccess(value);
    }

    public void onResult(Object value) {
        deliver(value);
    }
}
