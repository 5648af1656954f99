/*
 * A mutable pair that holds a service state and a session store, with no behavior.
 */
package unnamed;

public final class ConfigHolder {
    public ServiceState store;
    public SessionStore session;
}
