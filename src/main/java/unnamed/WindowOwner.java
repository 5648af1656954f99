package unnamed;

import android.net.Network;

/** Owners of WindowHold's hold besides the windows' channels. */
public enum WindowOwner {
    messagesJob;

    /** The network the app last saw usable, when one is known; else PermissionChecker.hasActiveNetwork is asked. */
    public static final Connectivity connectivity = new Connectivity();

    public static final class Connectivity {
        public volatile Network network;
    }
}
