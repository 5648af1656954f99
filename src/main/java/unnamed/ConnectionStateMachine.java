/*
 * Connection-attempt state machine in which each call updates its flags and returns a list of
 * Action objects for the caller to carry out. startSession begins an attempt, onStateChanged
 * reacts to reported states while active, retry and finish drop or park the connection, and stop
 * tears everything down. The generation counter rises on each accepted start, finish and stop. A
 * connection that finish keeps is parked in staleConnection until takePendingDisconnect emits its
 * disconnect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

public final class ConnectionStateMachine {
  /**
   * Insertion-ordered set; startSession reads only its last-added entry, and nothing in this class
   * adds to it or clears it.
   */
  public final LinkedHashSet queue;
  public boolean active;
  public boolean starting;
  public boolean connected;
  public Object pendingValue;
  public Connection connection;
  public Connection staleConnection;
  public boolean stopped;
  public boolean retrying;
  public int failureCount;
  /**
   * Bumped by an accepted startSession, by finish and by stop; the value at that moment is carried
   * in FocusGrantEvent and RetryLater.
   */
  public int generation = 0;

  public ConnectionStateMachine() {
    this.queue = new LinkedHashSet();
  }

  public final List startSession(boolean accepted) {
    starting = false;
    pendingValue = null;
    retrying = false;
    // A rejected start sets stopped and yields only StateReset, without advancing generation.
    if (!accepted) {
      stopped = true;
      return CollectionUtils.listOf(StateReset.INSTANCE);
    } else {
    stopped = false;
    final int currentGen = ++generation;
    starting = true;
    ArrayList focusEvents = ListFactory.mutableListOf(new Action[]{
        new FocusGrantEvent(currentGen)
    });
    final LinkedHashSet<Object> pendingFocus = queue;
    // With entries queued, the result is FocusGrantEvent then FocusRequestEvent(last), and
    // connected stays false. Otherwise any parked connection is disconnected, connected becomes
    // true and IdleAction ends the list.
    if (!pendingFocus.isEmpty()) {
      // Request focus for the most recently queued entry
      Object last;
      if (pendingFocus instanceof List) {
        List pendingList = (List) pendingFocus;
        if (pendingList.isEmpty()) {
          throw new NoSuchElementException("List is empty.");
        }
        last = pendingList.get(pendingList.size() - 1);
      } else {
        Iterator iterator = pendingFocus.iterator();
        if (!iterator.hasNext()) {
          throw new NoSuchElementException("Collection is empty.");
        }
        last = iterator.next();
        while (iterator.hasNext()) {
          last = iterator.next();
        }
      }
      focusEvents.add(new FocusRequestEvent(last));
      return focusEvents;
    } else {
      ListMutations.addAll(focusEvents, takePendingDisconnect());
      connected = true;
      focusEvents.add(IdleAction.INSTANCE);
      return focusEvents;
    }
  }
  }

  /**
   * Always emits ConnectAction(outcome) and ConnectedAction. All flags and failureCount are then
   * reset and generation advances; queue and staleConnection are kept.
   */
  public final ArrayList finish(final String outcome, final boolean keepConnection) {
    ArrayList idleAndDisconnects = ListFactory.mutableListOf(new Action[]{
        new ConnectAction(outcome),
        ConnectedAction.INSTANCE
    });
    Connection connection = this.connection;
    if (connected && connection != null) {
      // The connection is parked instead of dropped only for a "connected" outcome with
      // keepConnection set and pendingValue equal to it.
      if (keepConnection && outcome.equals("connected") && CollectionUtils.areEqual(pendingValue, connection)) {
        staleConnection = connection;
        idleAndDisconnects.add(new ReleaseConnectionAction(connection));
      } else {
        idleAndDisconnects.add(new DisconnectAction(connection));
      }
    }
    active = false;
    starting = false;
    pendingValue = null;
    retrying = false;
    stopped = false;
    connected = false;
    this.connection = null;
    failureCount = 0;
    generation++;
    return idleAndDisconnects;
  }
  /**
   * Drops the current connection first. If networkAvailable is false, the session stops through
   * startSession(false).
   */
  public final ArrayList retry(final boolean networkAvailable) {
    pendingValue = null;
    retrying = false;
    ArrayList disconnects = new ArrayList();
    if (connected) {
      Connection connection = this.connection;
      if (connection != null) {
        disconnects.add(new DisconnectAction(connection));
      }
      connected = false;
      this.connection = null;
    }
    if (!networkAvailable) {
      return ListOps.concat(disconnects, startSession(false));
    }
    // Example: with the network available, the third retry makes failureCount 3 and ends through
    // finish("failed", false); the first two return RetryLater with the current generation.
    if (++failureCount >= 3) {
      return ListOps.concat(disconnects, this.finish("failed", false));
    }
    RetryLater retryLater = new RetryLater(generation);
    ArrayList retryActions = new ArrayList(disconnects.size() + 1);
    retryActions.addAll(disconnects);
    retryActions.add(retryLater);
    return retryActions;
  }

  public final List onStateChanged(String state, String detail, boolean shouldRetry) {
    if (active) {
      if (state.equals("connected")) {
        return finish("connected", true);
      }
      if (state.equals("failed") || state.equals("idle")) {
        boolean failed = state.equals("failed");
        retrying = false;
        // Failed or idle reports act only when nothing is pending, starting or connected. A
        // failure with detail networkUnavailable retries, and any other ends as failed or stopped;
        // all other cases return the empty list.
        if (pendingValue == null && !starting && !connected) {
          return failed && CollectionUtils.areEqual(detail, "networkUnavailable")
              ? retry(shouldRetry)
              : finish(failed ? "failed" : "stopped", true);
        }
      }
    }
    return EmptyList.INSTANCE;
  }
  public final ArrayList stop() {
    ArrayList shutdownActions = ListFactory.mutableListOf(new Action[]{ConnectedAction.INSTANCE});
    ListMutations.addAll(shutdownActions, takePendingDisconnect());
    if (connected) {
      Connection connection = this.connection;
      if (connection != null) {
        shutdownActions.add(new DisconnectAction(connection));
      }
    }
    Object pending = pendingValue;
    // A pending value other than the current connection is reported as an error before the fields
    // are cleared.
    if (pending != null && !pending.equals(connection)) {
      shutdownActions.add(new ErrorEvent(pending));
    }
    active = false;
    starting = false;
    pendingValue = null;
    retrying = false;
    stopped = false;
    connected = false;
    this.connection = null;
    failureCount = 0;
    generation++;
    return shutdownActions;
  }

  /**
   * Returns the parked connection's disconnect and clears the field, so that disconnect is emitted
   * only once.
   */
  public final List takePendingDisconnect() {
    Connection stale = this.staleConnection;
    if (stale == null) {
      return EmptyList.INSTANCE;
    } else {
    this.staleConnection = null;
    return CollectionUtils.listOf(new DisconnectAction(stale));
  }
  }
}
