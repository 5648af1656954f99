/*
 * The constructor wires sender to the messages channel with a PrivateDnsChannelHandler. When the
 * channel is attached, it also pushes this onto WindowHold's list and ends any headless run
 * through WindowHold.listener. close runs once and undoes those steps: it leaves the list, resets
 * the hold if the hold points here, drops NotificationStore's listener if that listener is this
 * channel's, and answers every waiting CheckListener with false. The static handle answers calls
 * once no window remains.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The messages channel of one engine (PrivateDnsChannelHandler kind 5): the UI window's (attached)
 * or the Messages job's headless one. sender calls Dart ("check", "open"); an attached channel
 * stands on WindowHold's window stack until it is closed.
 */
public final class Channel {
    // The methods a detached channel still answers with false rather than null.
    public static final List booleanMethods = Arrays.asList("enter", "notify",
            "requestSellerNotificationPermission", "offerSellerNotificationPermission",
            "openSellerNotificationSettings");

    public final Context context;
    public final boolean attached;
    public final EngineWork finishAction;
    public final ChannelWrapper sender;
    // CheckListeners waiting for Dart's answer to "check".
    public final ArrayList listeners = new ArrayList();
    // Hands an opened message id to Dart once it listens.
    public final SuccessCallback listener;
    /**
     * delegated and closing are both set by close; closing makes any second close return at once.
     */
    public boolean delegated;
    public boolean closing;
    public boolean ready;

    public Channel(MessageTransport messenger, Context context, boolean attached,
            EngineWork finishAction) {
        this.context = context;
        this.attached = attached;
        this.finishAction = finishAction;
        this.sender = new ChannelWrapper(messenger, ChannelNames.MESSAGES, 1);
        // A function reference named open whose receiver is a kind 0 CallbackAdapter over this
        // channel, so any id handed to it reaches Dart as "open".
        this.listener = new SuccessCallback(1, new CallbackAdapter(this, 0), Channel.class,
                "open", "open(Ljava/lang/String;)V", 0, 0, 2);
        sender.setMethodCallHandler(new PrivateDnsChannelHandler(5, this));
        if (attached) {
            ((ArrayList) WindowHold.state.first).add(this);
            // A window that opens ends a headless Messages run; the window asks Dart itself.
            ChannelListener headless = WindowHold.listener;
            // A null listener means no headless run is active, so there is nothing to end.
            if (headless != null)
                headless.invoke();
        }
        // ready is set last, after the handler is registered and the window stack is updated.
        ready = true;
    }

    /** Leaves the window stack and the hold, and answers waiting "check" listeners. */
    public void close() {
        if (closing)
            return;
        closing = true;
        delegated = true;
        Slots hold = WindowHold.state;
        ((ArrayList) hold.first).remove(this);
        // The hold is reset only when its third slot refers to this very channel.
        if (hold.third == this)
            hold.reset();
        if (NotificationStore.listener == listener)
            NotificationStore.listener = null;
        // Iterates over a copy because each CheckListener's onReply removes itself from listeners,
        // and removing from the live list would break the loop.
        for (Object check : new ArrayList(listeners))
            ((CheckListener) check).onReply(false);
    }

    /** The answers of a messages channel whose window is gone. */
    public static void handle(MethodCall call, ResultDispatcher result) {
        // E.g. "notify" gets false, while any other method, such as "open", gets null.
        result.onSuccess(booleanMethods.contains(call.method) ? Boolean.FALSE : null);
    }
}
