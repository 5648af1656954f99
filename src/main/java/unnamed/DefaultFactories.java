package unnamed;

/** Factories of WindowInfoTracker's lazy parts (androidx.window). */
public final class DefaultFactories {
    /**
     * The extension backend (androidx.window.extensions). No such library is on this host, so it is
     * null and InstanceProvider falls back to the sidecar registry.
     */
    public static final EngineWork DEFAULT = () -> null;
}
