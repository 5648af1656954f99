/*
 * Four start modes; their declaration order gives ordinals 0 to 3.
 */
package unnamed;

/**
 * How a coroutine's block is started (kotlinx.coroutines.CoroutineStart).
 */
public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
