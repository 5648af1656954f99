/*
 * A plain mutable flag with no synchronization of its own.
 */
package unnamed;

/** Whether the activity is being created without saved state; cleared once the first link is taken. */
public final class CreationState {
    public boolean firstCreate;
}
