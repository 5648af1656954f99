package unnamed;

/**
 * Three call outcomes: not implemented, an error with code, message and details, or a result.
 */
public abstract interface ReplyCallback {
  public abstract void notImplemented();

  public abstract void onError(String errorCode, String errorMessage, Object errorDetails);

  public abstract void consume(Object result);
}
