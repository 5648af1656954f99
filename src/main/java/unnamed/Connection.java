/*
 * Binds one engine's connect channel to a session client. The constructor opens the channel on
 * ChannelNames.CONNECT and routes its incoming calls to a PrivateDnsChannelHandler that holds this
 * connection.
 */
package unnamed;

/**
 * A client of the always-on session on one engine, reached through that engine's connect channel:
 * the UI engine's (eligible to enter the queue) or the headless always-on engine's. Dart enters,
 * takes the open round and reports its outcome there; Java pokes and cancels it. Once closed,
 * pokes and cancels no longer reach it.
 */
public final class Connection {
    public final ChannelWrapper channel;
    public final boolean eligible;
    /**
     * Volatile, so a close made on one thread is seen by pokes and cancels running on another.
     */
    public volatile boolean closed;

    public Connection(MessageTransport messenger, boolean eligible) {
        this.channel = new ChannelWrapper(messenger, ChannelNames.CONNECT, 1);
        this.eligible = eligible;
        channel.setMethodCallHandler(new PrivateDnsChannelHandler(0, this));
    }
}
