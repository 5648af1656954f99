/*
 * ChannelCall.onMessage recognises this type and gives it a kind 15 ChannelCall together with a
 * ResultDispatcher.
 */
package unnamed;

/** A call handler that takes the channel's own call type. */
public interface ChannelCallHandler extends CallHandler {
    void handle(ChannelCall call, ResultDispatcher result);
}
