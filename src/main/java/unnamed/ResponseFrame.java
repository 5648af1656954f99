/*
 * Immutable once built: the constructor sets all four public final fields, consumers read them
 * directly, and a new request always means a new frame.
 */
package unnamed;

/**
 * A complete probe request: the kind of engine call, its timeout, and the two texts of the frame:
 * the first (the url of pingServers) and the second (the request, the armored subscription...).
 */
public final class ResponseFrame extends Frame {
    public final int kind;
    public final int timeout;
    public final String parallel;
    public final String payload;

    public ResponseFrame(int kind, int timeout, String parallel, String payload) {
        this.kind = kind;
        this.timeout = timeout;
        this.parallel = parallel;
        this.payload = payload;
    }
}
