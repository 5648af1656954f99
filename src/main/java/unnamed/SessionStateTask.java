package unnamed;

import java.util.Collections;

public final class SessionStateTask implements java.lang.Runnable {

  /**
   * {@code 0} reports the state when it matches the current session state; any other kind forwards it to the event sink and the controller.
   */
  public final int kind;
  public final String value;

  public SessionStateTask(final String string, final int kind) {
    this.kind = kind;
    value = string;
  }

  @Override
  public final void run(){
    int i = kind;
    final String str = value;
    // Any kind other than 0 takes the default branch.
    switch(i) {
      default:
        // Each sink is read into a local once, so the null check and the send use the same
        // reference.
        EventSink express_event_sink = ActiveSession.eventSink;
        if(express_event_sink != null)
          express_event_sink.send(ActiveSession.stateEvent(str));
        // The controller is updated even when no event sink is set.
        AlwaysOnController.processActions(AlwaysOnController.state.onStateChanged(str, null, AlwaysOnController.isAlwaysOnActive()));
        break;
      case 0:
        // Nothing is sent when str differs from the current session state.
        if(ActiveSession.state.equals(str)) {
          EventSink event_sink = ActiveSession.eventSink;
          if(event_sink != null)
            event_sink.send(Collections.singletonMap("state", str));
        }
      }

  }


}
