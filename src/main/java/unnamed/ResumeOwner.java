/*
 * Both methods take only a continuation and return an Object result.
 */
package unnamed;

/**
 * Owner of two suspend functions, each called with only the continuation, that compiled state
 * machines re-enter.
 */
public interface ResumeOwner {
    Object resume(Resumable continuation);

    Object continueWith(Resumable continuation);
}
