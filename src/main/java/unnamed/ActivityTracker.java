/*
 * Tracks which activity is in the foreground, as an application-wide lifecycle listener that keeps
 * it in a static weak reference so the tracker never holds a finished activity alive. Resuming an
 * activity records it. If the shared confirm store then holds a network id that is not yet
 * validated, it schedules a delayed check on the activity's main looper. Pausing clears the
 * reference only when it still points at the paused activity, and the other callbacks only
 * null-check their arguments.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Null while no tracked activity is resumed; DispatchTask kind 13 reads it to see whether the
     * same activity is still in front after the delay.
     */
    public static WeakReference currentActivity;
    public static final ActivityTracker instance = new ActivityTracker();
    public static boolean resumed;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // getClass() serves as a null check here and in the other callbacks: a null activity
        // throws NullPointerException.
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        Reference reference = currentActivity;
        // Comparing with the paused activity keeps a resume-B-then-pause-A ordering from wiping
        // out B as the current activity.
        if ((reference != null ? (Activity) reference.get() : null) == activity) {
            currentActivity = null;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        currentActivity = new WeakReference(activity);
        NetworkState state = Updates.confirmStore;
        // metered is reset to false on every resume, before the network id is looked at.
        state.metered = false;
        Integer networkId = (Integer) state.network;
        if (networkId == null || state.validated) {
            return;
        }
        // Kind 13 runs one second later and shows the confirmation only if the id is unchanged,
        // still unvalidated and this activity is still current.
        new Handler(activity.getMainLooper()).postDelayed(new DispatchTask(13, networkId, activity), 1000L);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
    }
}
