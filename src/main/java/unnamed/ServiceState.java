package unnamed;

/**
 * A value held by a config holder; nothing reads its contents.
 */
public final class ServiceState {
}
