package unnamed;

/** A link waiting for the UI's takeInitial: a LinkEntry, or TooLargeEntry when the link was too long to hand on. */
public interface PendingEntry {
}
