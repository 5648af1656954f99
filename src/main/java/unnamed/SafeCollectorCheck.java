/*
 * Acts as a fold step that compares each element of an emission context with the same-keyed
 * element of the collector's context. It counts matches and throws when the emitting job belongs
 * to another coroutine.
 */
package unnamed;

public final class SafeCollectorCheck extends LambdaBase implements Function2 {
    public final FlowCollectorGuard collector;


    public SafeCollectorCheck(FlowCollectorGuard collector) {
        super(2);
        this.collector = collector;
    }

    // Checks that emissions come from the coroutine that collects.
    @Override
    public final Object invoke(Object count, Object value) {
        int intValue = ((Number) count).intValue();
        ContextElement element = (ContextElement) value;
        ContextKey key = element.getKey();
        ContextElement collectElement = this.collector.collectContext.get(key);
        if (key != JobSupport.KEY) {
            if (element != collectElement) {
                // A mismatched non-job element returns Integer.MIN_VALUE; later steps add at most
                // one each.
                return Integer.MIN_VALUE;
            }
            return intValue + 1;
        }
        JobSupport emissionParentJob = (JobSupport) collectElement;
        JobSupport job = (JobSupport) element;
        // Walks up parents through ScopeCoroutine jobs until it reaches the collector's job or a
        // job of another kind.
        while (true) {
            if (job == null) {
                job = null;
                break;
            } else if (job == emissionParentJob || !(job instanceof ScopeCoroutine)) {
                break;
            } else {
                // The parent handle's owner is the next job up; a missing handle ends the walk
                // with null.
                OwnerRef completion = (OwnerRef) JobSupport.parentHandleUpdater.get(job);
                job = completion != null ? completion.owner() : null;
            }
        }
        // Example: a job nested in two ScopeCoroutine levels under the collector's job walks up to
        // it, and the step counts one.
        if (job != emissionParentJob) {
            throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + emissionParentJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
        } else if (emissionParentJob != null) {
            return intValue + 1;
        } else {
            // The collector has no job and the walk ended at null, so nothing is added.
            return intValue;
        }
    }
}
