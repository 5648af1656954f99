package unnamed;

/** An activity's lifecycle that takes events (androidx.lifecycle LifecycleRegistry as Lifecycle). */
public interface LifecycleOwner {
    void handleEvent(LifecycleEvent event);
}
