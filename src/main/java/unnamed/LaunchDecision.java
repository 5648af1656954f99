package unnamed;

import java.util.List;

public final class LaunchDecision {
    public final SessionAction action;
    public final Integer yieldTo;
    public final List staleToFinish;
    public final List tasksToRemove;
    public final boolean ownTaskKnown;

    public LaunchDecision(SessionAction action, Integer yieldTo, List staleToFinish, List tasksToRemove,
            boolean ownTaskKnown) {
        this.action = action;
        this.yieldTo = yieldTo;
        this.staleToFinish = staleToFinish;
        this.tasksToRemove = tasksToRemove;
        this.ownTaskKnown = ownTaskKnown;
    }
}
