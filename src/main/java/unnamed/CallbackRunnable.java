/*
 * Carries a worker's outcome to another thread and delivers it there when run.
 */
package unnamed;

/**
 * Hands a worker's outcome to its callback on the thread it is posted to. Kind 0: a
 * CallbackDispatcher given (result, error). Other kinds (error, ResultDispatcher, result): the
 * error code wins, else the result is the success value.
 */
public final class CallbackRunnable implements Runnable {
  public final Object first;
  public final Object second;
  public final Object third;
  public final int kind;

  public CallbackRunnable(Object first, Object second, Object third, int kind) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.kind = kind;
  }

  @Override
  public final void run() {
    // Kind 0 reads first as the dispatcher and passes second and third on unchanged.
    if (kind == 0) {
      ((CallbackDispatcher) first).invoke(second, third);
      return;
    }
    ResultDispatcher callback = (ResultDispatcher) second;
    String error = (String) first;
    // A non-null error code goes to onError with no message or details, and the result is dropped;
    // e.g. first "E" with third 5 calls onError("E", null, null).
    if (error != null)
      callback.onError(error, null, null);
    else
      callback.onSuccess(third);
  }
}
