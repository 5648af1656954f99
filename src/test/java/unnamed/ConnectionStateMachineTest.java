/*
 * Drives a ConnectionStateMachine directly, with no engine behind it, and checks the action lists
 * its calls return by comparing class names. Each test first sets the public fields (active,
 * connected, starting, connection, pendingValue, queue) by hand to place the machine in a given
 * state. It then calls startSession, onStateChanged, finish, stop or takePendingDisconnect and
 * asserts both the returned actions and the fields afterwards. JUnit makes a new test instance per
 * method, so each test gets a fresh m and no state carries over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The always-on session rules (start, finish, retry, state changes, stop). */
public class ConnectionStateMachineTest {
    private final ConnectionStateMachine m = new ConnectionStateMachine();

    /** A client on an engine whose messages go nowhere. */
    private static Connection client() {
        // The transport drops every send and ignores handlers, so the Connection serves only as an
        // identity for assertSame checks.
        return new Connection(new MessageTransport() {
            @Override public void send(String channel, java.nio.ByteBuffer message, ReplySink reply) { }
            @Override public void setMessageHandler(String channel, IncomingHandler handler) { }
        }, false);
    }

    /**
     * Maps each action to its simple class name so whole lists compare as strings. ConnectAction
     * gets its value appended and FocusGrantEvent its generation, so a grant at generation 1 reads
     * "FocusGrantEvent:1".
     */
    private static List<String> names(List actions) {
        List<String> out = new ArrayList<>();
        for (Object a : actions) {
            String name = a.getClass().getSimpleName();
            if (a instanceof ConnectAction) name += ":" + ((ConnectAction) a).value;
            if (a instanceof FocusGrantEvent) name += ":" + ((FocusGrantEvent) a).generation;
            out.add(name);
        }
        return out;
    }

    @Test
    public void startSessionWaitsWithoutNetworkAndOtherwiseStartsTheEngineOrPokesTheNewestClient() {
        // With no network the start only resets and leaves the machine stopped at generation 0.
        // The next start with network is the one that yields generation 1.
        assertEquals(List.of("StateReset"), names(m.startSession(false)));
        assertTrue(m.stopped);
        assertEquals(0, m.generation);

        assertEquals(List.of("FocusGrantEvent:1", "IdleAction"), names(m.startSession(true)));
        assertTrue(m.connected);
        assertFalse(m.stopped);

        // A separate machine with two queued entries: the start pokes the last one added, not the
        // first, and does not mark itself connected.
        ConnectionStateMachine queued = new ConnectionStateMachine();
        queued.queue.add("first");
        queued.queue.add("newest");
        List actions = queued.startSession(true);
        assertEquals(List.of("FocusGrantEvent:1", "FocusRequestEvent"), names(actions));
        assertEquals("newest", ((FocusRequestEvent) actions.get(1)).value);
        assertFalse(queued.connected);
    }

    @Test
    public void networkFailuresRetryTwiceThenFailAndWaitWhenRetryIsNotAllowed() {
        // Two network failures with retry allowed ask for a later retry. The third gives up and
        // reports failed, resetting failureCount to 0 and clearing active.
        m.active = true;
        assertEquals(List.of("RetryLater"), names(m.onStateChanged("failed", "networkUnavailable", true)));
        assertEquals(List.of("RetryLater"), names(m.onStateChanged("failed", "networkUnavailable", true)));
        assertEquals(List.of("ConnectAction:failed", "ConnectedAction"),
                names(m.onStateChanged("failed", "networkUnavailable", true)));
        assertEquals(0, m.failureCount);
        assertFalse(m.active);

        m.active = true;
        // With retry not allowed, the same failure only resets. An engine failure fails at once
        // even with retry allowed, skipping the two retries.
        assertEquals(List.of("StateReset"), names(m.onStateChanged("failed", "networkUnavailable", false)));
        assertEquals(List.of("ConnectAction:failed", "ConnectedAction"), names(m.onStateChanged("failed", "engineFailure", true)));
    }

    @Test
    public void stateChangesCountOnlyWhileActiveAndSettled() {
        // While the machine is not active, any state change yields no actions.
        assertTrue(m.onStateChanged("connected", null, false).isEmpty());
        m.active = true;
        m.startSession(true);
        // Starting: an idle or failed report waits for the session to settle.
        assertTrue(m.onStateChanged("idle", null, false).isEmpty());
        // Clearing starting by hand stands for a settled session, so an idle report with connected
        // false now ends as stopped.
        m.starting = false;
        m.connected = false;
        assertEquals(List.of("ConnectAction:stopped", "ConnectedAction"), names(m.onStateChanged("idle", null, false)));
    }

    @Test
    public void aConnectKeepsItsOwnClientForLaterAndDropsAnyOther() {
        Connection client = client();
        m.active = true;
        m.connected = true;
        m.connection = client;
        // Because pendingValue is the same client as connection, the connect keeps it as
        // staleConnection and emits a release. Its disconnect is handed out later by
        // takePendingDisconnect, and only once.
        m.pendingValue = client;
        List actions = m.onStateChanged("connected", null, false);
        assertEquals(List.of("ConnectAction:connected", "ConnectedAction", "ReleaseConnectionAction"), names(actions));
        assertSame(client, m.staleConnection);
        assertEquals(List.of("DisconnectAction"), names(m.takePendingDisconnect()));
        assertTrue(m.takePendingDisconnect().isEmpty());

        // Through finish with the flag true, the disconnect comes back in the same list instead of
        // being deferred.
        m.connected = true;
        m.connection = client;
        assertEquals(List.of("ConnectAction:connected", "ConnectedAction", "DisconnectAction"),
                names(m.finish("connected", true)));
    }

    @Test
    public void stopCancelsAPendingClientOtherThanTheConnection() {
        Connection client = client();
        m.active = true;
        m.connected = true;
        m.connection = client;
        // The pending value differs from the connection, so stop ends it with an ErrorEvent
        // carrying that value after the disconnect. Stop also raises generation by exactly one.
        m.pendingValue = "waiting client";
        int generation = m.generation;
        List actions = m.stop();
        assertEquals(List.of("ConnectedAction", "DisconnectAction", "ErrorEvent"), names(actions));
        assertEquals("waiting client", ((ErrorEvent) actions.get(2)).value);
        assertFalse(m.active);
        assertEquals(generation + 1, m.generation);
    }
}
