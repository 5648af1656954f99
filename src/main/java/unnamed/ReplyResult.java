/*
 * An immutable ReadResult. The constructor sets its four values once, and whoever handles the
 * result reads the public final fields directly.
 */
package unnamed;

/** The probe's final frame: its status, the tainted flag (teardown), the body and the probe's pid. */
public final class ReplyResult extends ReadResult {
    public final int status;
    public final boolean teardown;
    public final String body;
    public final int signal;

    public ReplyResult(int status, boolean teardown, String body, int signal) {
        this.status = status;
        this.teardown = teardown;
        this.body = body;
        this.signal = signal;
    }
}
