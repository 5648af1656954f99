/*
 * Kind 1 reads the MessagesJob's current engine channel and runs its finishAction if the job has
 * an engine. Kind 0 ends the headless engine: it clears AppState.headlessEngine first, then closes
 * the channel and the ProfileHost, and then runs the SwitchTask held in the same slots.
 */
package unnamed;

import shop.xash.MessagesJob;

/**
 * Kind 0 (target: a ValueRef to the headless channel): the headless Messages engine is done, by
 * Dart's "finish" or a timeout; if it is still the current one it is closed and the job completes.
 * Kind 1 (target: the MessagesJob): a window opened while the job's engine runs; that run ends.
 */
public final class ChannelListener implements EngineWork {
    public final int kind;
    public final Object target;

    public ChannelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            Channel engine = ((MessagesJob) target).engine;
            if (engine != null)
                engine.finishAction.invoke();
            return Unit.INSTANCE;
        }
        Slots headless = AppState.headlessEngine;
        // Comparing identity with the ValueRef's channel keeps a stale listener from ending a
        // newer headless run, and clearing the field first makes any repeat call do nothing.
        if (headless != null && headless.second == ((ValueRef) target).value) {
            AppState.headlessEngine = null;
            ((Channel) headless.second).close();
            ((ProfileHost) headless.first).close();
            ((SwitchTask) headless.third).invoke();
        }
        return Unit.INSTANCE;
    }
}
