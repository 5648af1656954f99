/*
 * acquireSuspended takes an argument and the continuation to resume.
 */
package unnamed;

/**
 * A semaphore whose acquire suspends while no permit is free (kotlinx.coroutines.sync.SemaphoreImpl).
 */
public interface SemaphoreImpl {
    Object acquireSuspended(Object arg, Resumable continuation);
}
