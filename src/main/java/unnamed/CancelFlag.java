/*
 * Holds one boolean that starts false; nothing here resets it once it is set.
 */
package unnamed;

/** Set once a guarded write is done, so its WriteTimeout no longer acts. */
public final class CancelFlag {
    public boolean cancelled;
}
