/*
 * Carries one status string as an Action, stored by the constructor without any check.
 */
package unnamed;

/**
 * The final status of an always-on session: connected, stopped, failed, timeout or notStarted.
 */
public final class ConnectAction implements Action {
    public final String value;

    public ConnectAction(String value) {
        this.value = value;
    }
}
