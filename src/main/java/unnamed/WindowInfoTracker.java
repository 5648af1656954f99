package unnamed;

/** Tracker of window layout info (androidx.window WindowInfoTracker); InstanceProvider makes it. */
public interface WindowInfoTracker {
}
