/*
 * A thin wrapper that returns at most one exit record for the given process id from the activity
 * manager.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

/** The exit record of a process of this app (API 30 and later). */
public final class ExitInfoReader {
    public static List<ApplicationExitInfo> getHistoricalExitInfos(ActivityManager am, int pid) {
        return am.getHistoricalProcessExitReasons(null, pid, 1);
    }
}
