/*
 * A single mutable flag, neither volatile nor synchronized.
 */
package unnamed;

/** Whether the network is under whitelists now (enabled). */
public final class NetStateHolder {
    public boolean enabled;
}
