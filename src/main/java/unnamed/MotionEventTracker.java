/*
 * Has a static instance slot that this class never fills; the kind argument is ignored.
 */
package unnamed;

/** The process-wide tracker of platform views' motion events; PlatformViewsController makes it as kind 17. */
public final class MotionEventTracker {
    public static MotionEventTracker instance;

    public MotionEventTracker(int kind) {
    }
}
