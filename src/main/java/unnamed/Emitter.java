package unnamed;

/**
 * A state flow, collected by a suspending call (kotlinx.coroutines.flow.StateFlowImpl).
 */
public interface Emitter {
    Object collect(Object collector, Resumable continuation);
}
