/*
 * Holds a port and token for a local proxy; toString is given only the port, so the token never
 * appears in it.
 */
package unnamed;

public final class LocalProxyArgs {

    // 32 lowercase hex characters.
    public static final SerializablePattern TOKEN_PATTERN = new SerializablePattern("^[0-9a-f]{32}$");
    public final int port;
    public final String token;

    /**
     * Note the argument order: token first, then port.
     */
    public LocalProxyArgs(String token, int port) {
        this.port = port;
        this.token = token;
    }

    @Override
    public final String toString() {
        return ErrorLogger.surround(port, "LocalProxyArgs(port=", ")");
    }
}
