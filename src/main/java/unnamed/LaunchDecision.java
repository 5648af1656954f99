/*
 * An immutable launch-decision result exposing yieldTo, a boxed Integer that may be null.
 */
package unnamed;

import java.util.List;

public final class LaunchDecision {
    public final Integer yieldTo;

    public LaunchDecision(SessionAction action, Integer yieldTo, List staleToFinish, List tasksToRemove,
            boolean ownTaskKnown) {
        this.yieldTo = yieldTo;
    }
}
