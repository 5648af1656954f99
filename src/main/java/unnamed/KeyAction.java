package unnamed;

/** One of the keyboard manager's responders to key events (Flutter KeyboardManager.Responder); no member is called. */
public interface KeyAction {
}
