/*
 * The static execute only forwards to the instance method with the same continuation, so both
 * paths share one body.
 */
package unnamed;

/**
 * Owner of a suspend function that a compiled state machine re-enters; the static execute is the
 * compiled bridge to the instance one.
 */
public abstract class Coroutine {
    public abstract Object execute(Resumable continuation);

    public static Object execute(Coroutine owner, Resumable continuation) {
        return owner.execute(continuation);
    }
}
