package unnamed;

/**
 * A value held by a config holder; unidentified, and nothing reads its contents.
 */
public final class ServiceState {
}
