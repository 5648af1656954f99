package unnamed;

/** The answer to one incoming call: a value, an error, or not implemented. */
public interface MethodResult {
    void onSuccess(Object result);

    void onError(String errorCode, String errorMessage, Object errorDetails);

    void onCancel();

    default void success(Object result) {
        onSuccess(result);
    }

    default void error(String errorCode, String errorMessage, Object errorDetails) {
        onError(errorCode, errorMessage, errorDetails);
    }

    default void notImplemented() {
        onCancel();
    }
}
