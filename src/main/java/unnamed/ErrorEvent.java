/*
 * An action value that carries the pending client to cancel once its session stops.
 */
package unnamed;

/**
 * Cancels the pending client (value) of a session that was stopped.
 */
public final class ErrorEvent implements Action {
    public final Object value;

    public ErrorEvent(Object value) {
        this.value = value;
    }
}
