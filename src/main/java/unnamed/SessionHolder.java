/*
 * One process-wide SessionRegistry, created when this class first loads.
 */
package unnamed;

public final class SessionHolder {
    public static final SessionRegistry instance = new SessionRegistry();
}
