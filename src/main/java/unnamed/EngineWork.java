/*
 * A single-method interface for deferred work that takes no argument and runs through invoke.
 */
package unnamed;

/**
 * A deferred piece of work that takes no argument and returns a result (or Unit.INSTANCE).
 */
public interface EngineWork {
    Object invoke();
}
