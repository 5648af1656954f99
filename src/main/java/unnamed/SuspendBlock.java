/*
 * One suspend entry point taking an argument and the continuation to resume.
 */
package unnamed;

/**
 * A suspend function of one argument, called with the continuation to resume.
 */
public interface SuspendBlock {
    Object invoke(Object arg, Resumable continuation);
}
