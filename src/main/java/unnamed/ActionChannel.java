/*
 * Forwards each value its listener receives to Dart as an "action" call. When Dart answers with an
 * error or no implementation, the same value goes to SwitchTask kind 0.
 */
package unnamed;

/**
 * The health channel of one engine (PrivateDnsChannelHandler kind 1). Its listener sends a
 * notification's health action to Dart ("action"); when Dart does not take it, the action waits
 * in ObjectIds.pendingAction for takeAction (SwitchTask 0).
 */
public final class ActionChannel implements MethodResult {
    public final ChannelWrapper channel;
    public final SuccessCallback listener;
    public volatile boolean detached;

    public ActionChannel(MessageTransport messenger) {
        this.channel = new ChannelWrapper(messenger, ChannelNames.HEALTH, 1);
        this.listener = new SuccessCallback(1, this, ActionChannel.class, "success", "success(Ljava/lang/Object;)V", 0, 0, 2);
    }

    @Override
    public void onSuccess(Object action) {
        final ActionChannel owner = this;
        // Error and notImplemented replies both fall back to SwitchTask with the same action. A
        // successful reply consumes the action and nothing more is done.
        channel.send("action", action, new ReplyCallback() {
            @Override
            public void notImplemented() {
                new SwitchTask(0, owner, action).invoke();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object errorDetails) {
                new SwitchTask(0, owner, action).invoke();
            }

            @Override
            public void consume(Object result) {
            }
        });
    }

    /**
     * Errors and cancellation from the source are ignored.
     */
    @Override
    public void onError(String errorCode, String errorMessage, Object errorDetails) {
    }

    @Override
    public void onCancel() {
    }
}
