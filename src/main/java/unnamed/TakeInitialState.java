/*
 * Holds one flag and two Suppliers; only the fields live here, so reading them and setting taken
 * is left to the caller.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * The link channel's state for one activity: takeInitial hands out source's entry once, and only
 * while condition answers true.
 */
public final class TakeInitialState {
    /**
     * Starts false; once set to true, the entry counts as handed out.
     */
    public boolean taken;
    public final Supplier condition;
    public final Supplier source;

    public TakeInitialState(Supplier condition, Supplier source) {
        this.condition = condition;
        this.source = source;
    }
}
