/*
 * ReplyAdapter implements this by decoding the buffer into a ReplyCallback outcome.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Takes the encoded reply to one message; null means the receiver has no handler for it. */
public interface ReplySink {
    void reply(ByteBuffer reply);
}
