/*
 * Gives access to the registry that receives this activity's lifecycle events.
 */
package unnamed;

/** An activity that owns a lifecycle (androidx.lifecycle LifecycleOwner, as ReportFragment sees it). */
public interface LifecycleHost {
    LifecycleRegistry getLifecycleOwner();
}
