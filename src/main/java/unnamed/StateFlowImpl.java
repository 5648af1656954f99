/*
 * collect takes an untyped collector plus the Resumable that receives the outcome.
 */
package unnamed;

/**
 * A state flow, collected by a suspending call (kotlinx.coroutines.flow.StateFlowImpl).
 */
public interface StateFlowImpl {
    Object collect(Object collector, Resumable continuation);
}
