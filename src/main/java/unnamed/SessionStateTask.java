/*
 * A Runnable that carries a state string to ActiveSession's event sink and, for every kind except
 * 0, to the always-on controller. Kind 0 sends only a bare state map, and only when the state
 * still equals the session's current one, so a report that has gone stale is dropped. Kind 0 reads
 * ActiveSession.state directly, so that field must not be null when it runs.
 */
package unnamed;

import java.util.Collections;

public final class SessionStateTask implements java.lang.Runnable {

  /**
   * {@code 0} reports the state when it matches the current session state; any other kind forwards it to the event sink and the controller.
   */
  public final int kind;
  public final String value;

  public SessionStateTask(final String state, final int kind) {
    this.kind = kind;
    value = state;
  }

  @Override
  public final void run(){
    final String state = value;
    // Any kind other than 0 takes the default branch.
    switch(kind) {
      default:
        // Each sink is read into a local once, so the null check and the send use the same
        // reference.
        EventSink sink = ActiveSession.eventSink;
        if(sink != null)
          sink.send(ActiveSession.stateEvent(state));
        // The controller is updated even when no event sink is set.
        AlwaysOnController.processActions(AlwaysOnController.state.onStateChanged(state, null, AlwaysOnController.isAlwaysOnActive()));
        break;
      case 0:
        // Nothing is sent when state differs from the current session state.
        if(ActiveSession.state.equals(state)) {
          EventSink eventSink = ActiveSession.eventSink;
          if(eventSink != null)
            eventSink.send(Collections.singletonMap("state", state));
        }
      }

  }


}
