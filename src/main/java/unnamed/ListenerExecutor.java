package unnamed;

import java.util.concurrent.Executor;

/** The executor a window layout listener is called on. */
public interface ListenerExecutor extends Executor {
}
