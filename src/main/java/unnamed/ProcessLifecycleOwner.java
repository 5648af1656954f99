/*
 * Keeps mutable counters and flags with no locking. Both sent flags start true, so before any
 * activity starts the process reads as paused and stopped.
 */
package unnamed;

/**
 * The whole process's lifecycle (androidx.lifecycle ProcessLifecycleOwner): startedCounter and
 * resumedCounter count started and resumed activities, pauseSent and stopSent say whether ON_PAUSE
 * and ON_STOP were sent, registry is its lifecycle.
 */
public final class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public LifecycleRegistry registry;
}
