/*
 * Compares the service's application uid with Process.myUid(), the uid of the running process; the
 * check passes only when the two are equal. shared is a single instance for callers to use.
 */
package unnamed;

import android.os.Process;

import shop.xash.ProbeService;

/** Whether ProbeService may run engine calls: only for this app's own user id. */
public final class CallerGuard {
    public static final CallerGuard shared = new CallerGuard();

    public boolean isTrusted(ProbeService service) {
        return service.getApplicationInfo().uid == Process.myUid();
    }
}
