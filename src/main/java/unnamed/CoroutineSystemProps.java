/*
 * The count is read once, at class load, so later changes in available processors are not seen.
 */
package unnamed;

/**
 * The processor count the coroutine pools size themselves by (kotlinx AVAILABLE_PROCESSORS).
 */
public final class CoroutineSystemProps {
    public static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
}
