package unnamed;

/**
 * An argument type of NetEventSink's callbacks.
 */
public interface ZoneReport {
}
