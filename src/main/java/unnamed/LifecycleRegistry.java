/*
 * Has a single method that receives each lifecycle event to apply to the activity.
 */
package unnamed;

/** An activity's lifecycle that takes events (androidx.lifecycle LifecycleRegistry). */
public interface LifecycleRegistry {
    void handleEvent(LifecycleEvent event);
}
