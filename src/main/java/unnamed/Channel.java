package unnamed;

import android.content.Context;

/** A messages channel as the Messages job and the window stack name it. */
public final class Channel extends NotificationChannelHandler {
    public Channel(MessageTransport messenger, Context context, boolean attached, ChannelListener finishAction) {
        super(messenger, context, attached, finishAction);
    }
}
