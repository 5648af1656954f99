/*
 * Suspending action that takes one argument plus the continuation to resume.
 */
package unnamed;

public interface SuspendAction {
    Object invoke(Object obj, Continuation continuation);
}
