/*
 * A one-shot reply handler: once holds the listener that may still act, so only the first reply
 * that gets through clears once, leaves the channel's listeners and calls finish.
 */
package unnamed;

/** Waits for the window's answer to the Messages job's "check"; whatever it is, the ask ends once. */
public final class CheckListener implements ChannelCallback {
    public final Channel channel;
    public final ValueRef once;
    public final WindowFinish finish;

    public CheckListener(Channel channel, ValueRef once, WindowFinish finish) {
        this.channel = channel;
        this.once = once;
        this.finish = finish;
    }

    @Override
    public void onReply(boolean answered) {
        // A listener that has been replaced in once, or already used, ignores the reply;
        // Channel.close's false answers pass through the same gate.
        if (once.value != this)
            return;
        once.value = null;
        channel.listeners.remove(this);
        finish.finish();
    }
}
