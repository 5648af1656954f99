/*
 * Keeps the VPN session's state in static volatile fields written under lock, and posts each
 * change to a main-looper handler so the event sinks are fed on the main thread. setState and fail
 * are the only writers shown. record is an instance entry into fail. SessionFactory registers a
 * VPN method handler on an engine's channel and returns a handle sharing its detached flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The VPN session as Dart sees it: its state ("idle", "connecting", "connected", "failed"), its
 * phase with the last failure, and the event sinks of the session streams. Events are sent on the
 * main thread.
 */
public final class ActiveSession {
    public static final ActiveSession instance = new ActiveSession();
    public static final Object lock = new Object();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Opens the VPN channel of a headless engine. */
    public static final SessionFactory factory = new SessionFactory();

    /** The state stream: {"state": s}. */
    public static volatile EventSink eventSink;
    /** The phase stream: failures and the notification's userStop event. */
    public static volatile EventSink sink;
    /** The engine stream (xash/engine): the interface label. */
    public static volatile EventSink engineSink;

    public static volatile String state = "idle";
    public static volatile String phase = "idle";
    public static volatile String failureKind;
    public static volatile String failureDetail;
    public static volatile String activeInterface;

    private ActiveSession() {
    }

    /** Sets the state and sends it to Dart and the always-on machine. */
    public static void setState(String s) {
        // state and phase change together under lock, so code that reads them under lock never
        // sees them differ.
        synchronized (lock) {
            state = s;
            phase = s;
        }
        // The task carries s itself rather than re-reading state, so a later change does not alter
        // this event.
        handler.post(new SessionStateTask(s, 1));
    }

    /** Records a failure and sends it to Dart and the always-on machine. */
    public static void fail(String kind, String detail) {
        synchronized (lock) {
            state = "failed";
            phase = "failed";
            failureKind = kind;
            failureDetail = detail;
        }
        // kind and detail go into the posted task as captured here.
        handler.post(new DispatchTask(9, kind, detail));
    }

    /** A failure found before the service started (consent, lost config). */
    public final void record(String kind, String detail) {
        fail(kind, detail);
    }

    public static Map<String, Object> stateEvent(String state) {
        return Collections.singletonMap("state", state);
    }

    public static Map<String, Object> phaseEvent(String phase) {
        return Collections.singletonMap("phase", phase);
    }

    /** Opens the VPN channel on an engine for a host role. */
    public static final class SessionFactory {
        public final SessionHandle open(ProfileHost host, ContextProvider provider, boolean ignoreStopWhenDetached) {
            // The handler and the returned SessionHandle share this one flag, which starts false.
            AtomicBoolean detached = new AtomicBoolean(false);
            new ChannelWrapper(host.engine.messenger, ChannelNames.VPN, 1)
                    .setMethodCallHandler(new VpnMethodHandler(detached, provider, ignoreStopWhenDetached));
            return new SessionHandle(detached);
        }
    }
}
