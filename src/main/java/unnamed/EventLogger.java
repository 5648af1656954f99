package unnamed;

/** The type of a host activity's field that nothing in the app reads or sets. */
public final class EventLogger {
}
