/*
 * An implementation reads the encoded buffer and answers through the sink it is given.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Receives the encoded messages sent to one channel name and answers each through its sink. */
public interface IncomingHandler {
    void onMessage(ByteBuffer message, ReplySink reply);
}
