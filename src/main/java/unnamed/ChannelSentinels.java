/*
 * Two distinct markers for ChannelCore's close-handler slot: handlerClosed when the channel closed
 * with no handler, and handlerInvoked once a handler has been taken to run.
 */
package unnamed;

/**
 * Markers of a channel's close-handler slot (kotlinx CLOSE_HANDLER_CLOSED, CLOSE_HANDLER_INVOKED).
 */
public final class ChannelSentinels {
    public static final Marker handlerClosed = new Marker("CLOSE_HANDLER_CLOSED");
    public static final Marker handlerInvoked = new Marker("CLOSE_HANDLER_INVOKED");
}
