package unnamed;

/**
 * The type of a local that a compiled state machine keeps across a suspension.
 */
public interface SuspendedLocal {
}
