/*
 * Names each new thread by kind and marks it daemon, so these threads never keep the process
 * alive.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Threads of ProbeClient: kind 0 the worker that runs the probe calls, kind 1 the scheduler. */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Any kind other than 0 gets the scheduler name.
        Thread thread = new Thread(r, kind == 0 ? "ProbeClient-worker" : "ProbeClient-scheduler");
        thread.setDaemon(true);
        return thread;
    }
}
