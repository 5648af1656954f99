package unnamed;

import java.nio.ByteBuffer;

/** Carries encoded messages between this side and the Dart side, by channel name. */
public interface MessageTransport {
    /** The reply sink may be null when no answer is wanted. */
    void send(String channel, ByteBuffer message, ReplySink reply);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, IncomingHandler handler);
}
