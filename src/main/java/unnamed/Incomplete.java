/*
 * The polled state of a pending job; JobSupport's placeholder answers false and null.
 */
package unnamed;

/**
 * The state of a job that is not complete yet (kotlinx.coroutines Incomplete): isDone reports
 * completion, and getResult returns the result.
 */
public interface Incomplete {
    boolean isDone();

    WindowLayoutInfo getResult();
}
