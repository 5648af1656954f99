/*
 * One method, given the argument and the continuation that is to be resumed.
 */
package unnamed;

/**
 * Owner of a suspend function of one argument, awaitResult, that a compiled state machine re-enters.
 */
public interface AwaitOwner {
    Object awaitResult(Object arg, Resumable continuation);
}
