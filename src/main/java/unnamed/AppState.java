package unnamed;

/** Process-wide app state. */
public final class AppState {
    /** The Messages job's headless engine while it runs: (ProfileHost, Channel, SwitchTask kind 5). */
    public static volatile Slots headlessEngine;
}
