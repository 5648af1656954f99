package unnamed;

/** What a DelayedTask built from an owner (kind 2, which does nothing) belongs to. */
public interface TaskOwner {
}
