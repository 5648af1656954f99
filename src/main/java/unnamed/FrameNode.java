package unnamed;

/**
 * A frame of a suspended call chain, which knows the frame that called it
 * (kotlin.coroutines.jvm.internal.CoroutineStackFrame).
 */
public interface FrameNode {
    /** The calling frame, or null. */
    FrameNode getCallerFrame();
}
