/*
 * An interface for a suspending execute call that takes one argument and a continuation.
 */
package unnamed;

/**
 * Owner of a suspend function of one argument, execute, that a compiled state machine re-enters.
 */
public interface ExecuteOwner {
    Object execute(Object arg, Resumable continuation);
}
