/*
 * Carries one socket read's outcome; the protected no-argument constructor lets reply subclasses
 * carry a null frame and a length of 0.
 */
package unnamed;

/**
 * What one read from a probe socket gave. ProbeService reads a request: the frame in value and the
 * byte count in length. ProbeClient reads a reply: one of the subclasses ReplyResult, CrashResult,
 * TimeoutResult or NullTarget.
 */
public class ReadResult {
    public final Frame value;
    public final int length;

    public ReadResult(Frame value, int length) {
        this.value = value;
        this.length = length;
    }

    protected ReadResult() {
        this(null, 0);
    }
}
