/*
 * Creates Handlers whose messages are posted as asynchronous where the platform allows. On API 28
 * and later it reflectively calls the static createAsync. Earlier versions use the (Looper,
 * Callback, boolean) constructor with true, or a plain Handler when that constructor is absent.
 * Other throwables are rethrown unchanged, and the static initializer tries this for the main
 * looper, catching any failure.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class HandlerFactory {
  private static volatile Choreographer choreographer;

  public static final Handler createHandler(Looper looper) {
    try {
      if (Build.VERSION.SDK_INT >= 28) {
        Object instance =
            Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
        return (Handler) instance;
      }
      Constructor<Handler> declaredConstructor;
      try {
        declaredConstructor =
            Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
      } catch (NoSuchMethodException e) {
        return new Handler(looper);
      }
      // The final true argument requests asynchronous message delivery.
      return declaredConstructor.newInstance(looper, null, true);
    } catch (Throwable th) {
      // The throw statement lets the compiler treat this path as ending, since sneakyThrow never
      // returns.
      throw sneakyThrow(th);
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    Object result;
    try {
      result = new HandlerContext(createHandler(Looper.getMainLooper()), false);
    } catch (Throwable th) {
      result = new FailureResult(th);
    }
    HandlerContext it = (HandlerContext) (result instanceof FailureResult ? null : result);
  }
}
