/*
 * Wraps a MessageTransport under one channel name. Outgoing calls are encoded by the CallCodec
 * into a ByteBuffer and sent on that name, with an optional callback wrapped to receive the reply.
 * Incoming traffic is routed by registering either a method-call or a stream wrapper as the
 * transport's message handler for that same name.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ChannelWrapper {
  public final MessageTransport messenger;

  public final String channelName;

  public final CallCodec codec;

  // Every variant uses the standard codec.
  public ChannelWrapper(MessageTransport messenger, String channelName, int variant) {
    this(messenger, channelName, StandardCallCodec.INSTANCE);
  }

  public void send(String method, Object arguments, ReplyCallback callback) {
    ChannelCall call = new ChannelCall(method, arguments, 15, false);
    ByteBuffer buffer = codec.encodeMethodCall(call);
    // A null callback sends no reply adapter, so the transport gets null for the reply.
    ReplyAdapter reply = callback == null ? null : new ReplyAdapter(1, this, callback);
    messenger.send(channelName, buffer, reply);
  }

  public void setMethodCallHandler(CallHandler handler) {
    // A null handler passes null to the transport, clearing the registration for this channel.
    ChannelCall wrapper = handler == null ? null : new ChannelCall(16, this, handler);
    messenger.setMessageHandler(channelName, wrapper);
  }

  public void setStreamHandler(StreamSource handler) {
    StreamRequestAdapter wrapper = new StreamRequestAdapter(this, handler);
    // setStreamHandler and setMethodCallHandler both register under the same channelName.
    messenger.setMessageHandler(channelName, wrapper);
  }

  /**
   * Primary constructor, which the variant constructor also delegates to.
   */
  public ChannelWrapper(MessageTransport messenger, String channelName, CallCodec codec) {
    this.messenger = messenger;
    this.channelName = channelName;
    this.codec = codec;
  }
}
