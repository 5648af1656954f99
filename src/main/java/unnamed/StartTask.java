package unnamed;

/**
 * The process-wide tracker of platform views' motion events (Flutter MotionEventTracker), one kind
 * of an R8-merged class; TextureRegistry makes it as kind 17.
 */
public final class StartTask {
    public static StartTask instance;

    public StartTask(int kind) {
    }
}
