/*
 * A ReadResult that carries only the pid of the probe that went away.
 */
package unnamed;

/** The probe (whose pid came in the 'A' frame) went away before its final frame. */
public final class CrashResult extends ReadResult {
    public final int pid;

    public CrashResult(int pid) {
        this.pid = pid;
    }
}
