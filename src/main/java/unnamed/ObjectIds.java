/*
 * Gathers unrelated static helpers: starting the service in the foreground, finding a task id,
 * composing a notification line, content-based equality and hashing, and closing a resource after
 * a failure. The two volatile fields pass a health action from a notification to whichever
 * listener registers for it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * Service starts, the tunnel notification's text, and the health-action hand-over.
 */
public abstract class ObjectIds {
    /** Where a notification's health action (xash-health:<action>) goes; pendingAction keeps one until then. */
    public static volatile SuccessCallback actionListener;
    public static volatile String pendingAction;

    /** Starts the VPN service in the foreground: it always calls startForeground at once. */
    public static void startService(Context context, Intent intent) {
        // From Android 8, startForegroundService is needed for a background start, and the service
        // must then call startForeground promptly or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** Whether one of the tasks (TaskEntry) has this id. */
    public static boolean containsTask(int taskId, java.util.List tasks) {
        for (Object task : tasks) {
            // Every element must be a TaskEntry or the cast fails; an empty list gives false.
            if (((TaskEntry) task).taskId == taskId) {
                return true;
            }
        }
        return false;
    }

    /** The state's text, followed by the server label when there is one. */
    public static String describe(ConnectionState state, String label) {
        // A null or empty label gives the state's text alone; a state text A with label B gives A
        // · B.
        return label == null || label.isEmpty() ? state.label : state.label + " · " + label;
    }

    /** Pigeon data classes' field equality: arrays by content, everything else by equals. */
    public static boolean equal(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    /** Pigeon data classes' field hash, matching equal. */
    public static int hash(Object value) {
        // Object arrays hash by content, nested arrays included. Any other value uses its own
        // hashCode, and null gives 0.
        return value instanceof Object[] ? Arrays.deepHashCode((Object[]) value) : Objects.hashCode(value);
    }

    /**
     * Re-entry of the suspend function whose compiled frame is ContinueSuspendContinuation.
     * Nothing calls that function and its body is not in the tree, so re-entering it fails.
     */
    public static Object continueSuspend(Object first, Object second, Resumable frame) {
        throw new UnsupportedOperationException("continueSuspend");
    }

    /** Closes resource after cause was thrown; an error of the close is kept on cause. */
    public static void closeFinally(java.io.Closeable resource, Throwable cause) {
        try {
            resource.close();
        } catch (Throwable t) {
            // cause must be non-null. The close error is attached to cause and goes no further, so
            // cause stays the exception to rethrow.
            cause.addSuppressed(t);
        }
    }
}
