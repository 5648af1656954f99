/*
 * Receives either the operation's result or the exception that ended it.
 */
package unnamed;

/** Outcome of a biometric-protected operation. */
public interface AuthCallback {
    void onSuccess(Object result);

    void onFailure(Exception error);
}
