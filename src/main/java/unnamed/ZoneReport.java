package unnamed;

/**
 * An argument type of NetEventSink's callbacks (unidentified).
 */
public interface ZoneReport {
}
