/*
 * A subclass supplies both suspend methods. The static process only forwards to the owner's
 * instance process, so overriding the instance method changes both entry points.
 */
package unnamed;

/**
 * Owner of two suspend functions that compiled state machines re-enter; the static process is
 * the compiled bridge to the instance one.
 */
public abstract class StateMachine {
    public abstract Object resume(Object arg, Resumable continuation);

    public abstract Object process(Object arg, Resumable continuation);

    /**
     * A null owner throws NullPointerException before any work runs.
     */
    public static Object process(StateMachine owner, Object arg, Resumable continuation) {
        return owner.process(arg, continuation);
    }
}
