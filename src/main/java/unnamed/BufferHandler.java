/*
 * Callback interface that takes a byte buffer and a ReplySink to answer through.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferHandler {
    void handle(ByteBuffer byteBuffer, ReplySink reply);
}
