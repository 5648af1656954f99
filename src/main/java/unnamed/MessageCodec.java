/*
 * Converts between message objects and ByteBuffer payloads in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {
    Object decode(ByteBuffer message);

    ByteBuffer encode(Object message);
}
