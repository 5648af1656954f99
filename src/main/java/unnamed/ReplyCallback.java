/*
 * ReplyAdapter picks among these three methods from the reply buffer and its decoded envelope.
 */
package unnamed;

/**
 * Three call outcomes: not implemented, an error with code, message and details, or a result.
 */
public interface ReplyCallback {
  void notImplemented();

  void onError(String errorCode, String errorMessage, Object errorDetails);

  void consume(Object result);
}
