package unnamed;

/**
 * An action of the always-on state machine, run by AlwaysOnController.processActions.
 */
public interface Action {
}
