/*
 * A checked IOException, so parsing methods must declare it or catch it.
 */
package unnamed;

import java.io.IOException;

/** Malformed protobuf input (protobuf-lite InvalidProtocolBufferException). */
public class InvalidBytesException extends IOException {
    public InvalidBytesException(String message) {
        super(message);
    }
}
