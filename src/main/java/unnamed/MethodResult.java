/*
 * Callback that answers one incoming call with a value, with an error made of code, message and
 * details, or with a cancel.
 */
package unnamed;

/** The answer to one incoming call: a value, an error, or not implemented. */
public interface MethodResult {
    void onSuccess(Object result);

    void onError(String errorCode, String errorMessage, Object errorDetails);

    void onCancel();
}
