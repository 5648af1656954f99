/*
 * Message base that leaves serialized-size computation and writing to subclasses and carries a
 * cached hash field.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMessage implements MessageBase {
    protected int memoizedHashCode;

    public abstract int computeSerializedSize(MessageSchema messageSchema);

    public abstract void writeTo(OutputWriter outputWriter) throws IOException;
}
