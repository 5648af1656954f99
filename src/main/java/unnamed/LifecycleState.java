/*
 * Declaration order runs from DESTROYED up to RESUMED, so comparing ordinals ranks the states.
 */
package unnamed;

/** The lifecycle states of an activity, in order. */
public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
