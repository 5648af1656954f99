/*
 * Runnable that holds a target, an int mode, an argument and a kind, and picks one of two jobs in
 * run by kind. Kind 0 passes mode and argument to the listener of a DispatchSource. Any other kind
 * runs one probe attempt of a ProbeRace against a host string. Attempts share the race's latches
 * and counters: attempt 0 releases firstAttempt, the first successful probe records its elapsed
 * time and releases done, and the last attempt to finish also releases done.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;
    public final int kind;

    public DeferredTask(Object target, int mode, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DispatchSource source = (DispatchSource) this.target;
                source.listener.onItem(this.mode, this.argument);
                return;
            default:
                ProbeRace race = (ProbeRace) this.target;
                String host = (String) this.argument;
                try {
                    try {
                        // Every attempt after the first waits up to a second for the first one
                        if (this.mode > 0) {
                            race.firstAttempt.await(1000L, TimeUnit.MILLISECONDS);
                        }
                        // The probe is skipped when the race is cancelled or a winner has already
                        // stored a non-negative elapsed time.
                        if (!race.cancelled && race.winnerElapsed.get() < 0L) {
                            if (race.probe(host)) {
                                // compareAndSet from -1 means only the first success stores its
                                // elapsed time; a later success leaves the value as it is.
                                race.winnerElapsed.compareAndSet(-1L, ((Number) race.settings.clock.invoke()).longValue() - race.startTime);
                                race.done.countDown();
                            }
                        }
                        // Attempt 0 counts down firstAttempt on every exit path, including
                        // interrupt and any other throwable, so waiting attempts are released as
                        // soon as it ends.
                        if (this.mode == 0) {
                            race.firstAttempt.countDown();
                        }
                        // remaining counts unfinished attempts, so the last one releases done even
                        // when no probe succeeded.
                        if (race.remaining.decrementAndGet() == 0) {
                            race.done.countDown();
                        }
                        return;
                    } catch (InterruptedException unused) {
                        // Restores the interrupt flag that the interrupted await cleared.
                        Thread.currentThread().interrupt();
                        if (this.mode == 0) {
                            race.firstAttempt.countDown();
                        }
                        if (race.remaining.decrementAndGet() != 0) {
                            return;
                        }
                        race.done.countDown();
                        return;
                    }
                } catch (Throwable th) {
                    if (this.mode == 0) {
                        race.firstAttempt.countDown();
                    }
                    if (race.remaining.decrementAndGet() == 0) {
                        race.done.countDown();
                    }
                    throw th;
                }
        }
    }
}
