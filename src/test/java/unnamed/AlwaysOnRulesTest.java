/*
 * Tests the connection state machine through the single static AlwaysOnController.state, its
 * ValueTask timers and the xash/connect channel. reset clears the controller's service, sets its
 * context, and stops and empties the machine, since the instance is shared across tests. Timer
 * tasks carry the generation they were made for, and only the current generation acts. A Dart
 * client can take the open round only once, and its report ends the session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The always-on timers, the action runner's own rules and the connect rounds of its clients. */
@RunWith(RobolectricTestRunner.class)
public class AlwaysOnRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectionStateMachine m = AlwaysOnController.state;

    @Before
    public void reset() {
        AlwaysOnController.vpnService = null;
        AlwaysOnController.appContext = app;
        m.stop();
        m.queue.clear();
    }

    @Test
    public void timeoutAndRetryActOnlyForTheCurrentGeneration() {
        m.active = true;
        // Kind 1 with a FocusGrantEvent acts as the timeout and kind 2 with RetryLater as the
        // retry; a generation one behind is ignored, leaving the machine active and not stopped.
        new ValueTask(1, new FocusGrantEvent(m.generation - 1)).run();
        assertTrue(m.active);
        new ValueTask(2, new RetryLater(m.generation - 1)).run();
        assertFalse(m.stopped);

        // A retry of this generation starts the session again; without always-on it waits.
        new ValueTask(2, new RetryLater(m.generation)).run();
        assertTrue(m.stopped);

        // The 4-minute timeout of this generation ends an unfinished session and shows why.
        m.stopped = false;
        new ValueTask(1, new FocusGrantEvent(m.generation)).run();
        assertFalse(m.active);
        // The failure notification is posted with id 2, and its text ends with the reason.
        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("timeout"));
    }

    @Test
    public void actionsRunOnlyOnTheMainThreadAndAnUnknownOneStopsTheBatch() throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread other = new Thread(() -> {
            try {
                // Called off the main thread, processActions throws IllegalStateException.
                AlwaysOnController.processActions(List.of(new ConnectAction("failed")));
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        other.start();
        other.join();
        assertTrue(thrown[0] instanceof IllegalStateException);

        // An action of unknown type throws IllegalStateFailure, and the ConnectAction after it
        // never runs, so no notification is posted.
        assertThrows(IllegalStateFailure.class, () -> AlwaysOnController.processActions(
                List.of(new Action() { }, new ConnectAction("failed"))));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void aClientEnteringTakesTheOpenRoundOnceAndItsReportEndsTheSession() {
        ChannelTestMessenger dart = new ChannelTestMessenger();
        m.active = true;
        assertNull(dart.call("xash/connect", "enter", null));
        // enter queues a Connection for the client, marked eligible to take the round.
        Connection ui = (Connection) m.queue.iterator().next();
        assertTrue(ui.eligible);
        assertEquals(true, dart.call("xash/connect", "take", null));
        assertEquals(false, dart.call("xash/connect", "take", null));
        // The round can be taken once only, and the taker becomes pendingValue.
        assertSame(ui, m.pendingValue);
        // While the client connects, the session leaves Dart's state reports to it.
        assertTrue(m.onStateChanged("idle", null, false).isEmpty());
        // A connected report ends the session and clears pendingValue.
        assertNull(dart.call("xash/connect", "report", Map.of("outcome", "connected")));
        assertFalse(m.active);
        assertNull(m.pendingValue);

        // A closed client cannot take a round, even when one is offered.
        ui.closed = true;
        assertEquals(false, dart.call("xash/connect", "take", null));
        // This messenger is made inside the test rather than as a rule, so it has to be closed by
        // hand.
        dart.after();
    }
}
