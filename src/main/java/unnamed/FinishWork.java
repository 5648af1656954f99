/*
 * Reopens the app after its task is gone: invoke uses the stored activity as context to launch the
 * main activity, then returns Unit.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import shop.xash.MainActivity;

/** Kind 0: after a link-started task is removed (REOPEN), opens the app again in a fresh task. */
public final class FinishWork implements EngineWork {
    public final MainActivity activity;

    public FinishWork(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // The main-launcher intent with FLAG_ACTIVITY_NEW_TASK starts the activity in a task of
        // its own.
        activity.startActivity(Intent.makeMainActivity(new ComponentName(activity, MainActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Unit.INSTANCE;
    }
}
