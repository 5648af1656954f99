/*
 * The continuation argument lets a suspended call resume the state machine later.
 */
package unnamed;

/**
 * Owner of a suspend function of one argument that a compiled state machine re-enters.
 */
public interface InvokeOwner {
    Object invoke(Object arg, Resumable continuation);
}
