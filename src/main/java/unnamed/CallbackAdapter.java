/*
 * Adapts channel replies in two roles picked by kind. Kind 1 turns Dart's answer into a yes or no
 * for a ChannelCallback. With kind 0, onSuccess treats target as a Channel and forwards the id as
 * an "open" call, and a new kind 1 adapter receives the answer.
 */
package unnamed;

/**
 * Kind 1: Dart's reply to a call of ours, passed on to a ChannelCallback. Kind 0: the receiver of a
 * messages channel's listener; the opened message id it is given is sent to Dart as "open", and if
 * Dart does not take it the id waits in NotificationStore again (SwitchTask kind 3).
 */
public final class CallbackAdapter implements ReplyCallback, MethodResult {
    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Reports answered for either kind and casts target to ChannelCallback, so it fits only kind 1
     * targets.
     */
    @Override
    public void consume(Object result) {
        ((ChannelCallback) target).onReply(true);
    }

    /**
     * Kind 0 ignores errors and not-implemented replies.
     */
    @Override
    public void onError(String errorCode, String errorMessage, Object errorDetails) {
        if (kind == 1)
            ((ChannelCallback) target).onReply(false);
    }

    @Override
    public void notImplemented() {
        if (kind == 1)
            ((ChannelCallback) target).onReply(false);
    }

    @Override
    public void onCancel() {
        notImplemented();
    }

    @Override
    public void onSuccess(Object result) {
        final Channel holder = (Channel) target;
        final String id = (String) result;
        // The reply adapter has kind 1 so that an error or notImplemented reports false, and that
        // runs SwitchTask kind 3 with the same channel and id.
        holder.sender.send("open", id, new CallbackAdapter((ChannelCallback) answered -> {
            if (!answered)
                new SwitchTask(3, holder, id).invoke();
        }, 1));
    }
}
