/*
 * Static shared state that decides who may fetch messages, plus a Handler on the main looper that
 * is created on first use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Who may fetch messages now. state.first: the open windows' messages channels (a stack);
 * state.second: the channels waiting for the hold (QueuedAction); state.third: the hold's owner, a
 * window's channel or WindowOwner.messagesJob. listener: the running headless Messages job.
 */
public final class WindowHold {
    public static final Slots state = new Slots(new ArrayList(), new ActionQueue(), null);

    public static volatile ChannelListener listener;

    private static Handler main;

    /**
     * Synchronized so concurrent callers share one Handler; the Handler is rebuilt if the cached
     * one is bound to a looper other than the main one.
     */
    public static synchronized Handler mainHandler() {
        if (main == null || main.getLooper() != Looper.getMainLooper())
            main = new Handler(Looper.getMainLooper());
        return main;
    }
}
