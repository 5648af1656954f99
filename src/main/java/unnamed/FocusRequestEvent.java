/*
 * An Action carrying one immutable value: the client it refers to.
 */
package unnamed;

/**
 * Pokes the newest queued client (value).
 */
public final class FocusRequestEvent implements Action {
    public final Object value;

    public FocusRequestEvent(Object value) {
        this.value = value;
    }
}
