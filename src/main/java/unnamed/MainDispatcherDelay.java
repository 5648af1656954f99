/*
 * A static initializer reads the kotlinx.coroutines.main.delay system property and then touches
 * either the fallback executor or the main dispatcher. mainDelayMode is always 0, whatever the
 * property says.
 */
package unnamed;

public abstract class MainDispatcherDelay {
    public static final int mainDelayMode;

    static {
        mainDelayMode = 0;
        // The reads below only trigger class initialization; their values are unused.
        int systemValue = CoroutineSystemProps.AVAILABLE_PROCESSORS;
        String property = null;
        try {
            // A SecurityException leaves property null, which is handled the same as an unset
            // property.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        // A null property, or any value other than a case-insensitive "true", takes the
        // FallbackExecutor branch.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            FallbackExecutor fallback = FallbackExecutor.INSTANCE;
        } else {
            SharedPool defaultDispatcher = SharedPool.DEFAULT;
            MainDispatcher main = MainDispatcherHolder.dispatcher;
            MainDispatcher immediate = main != null ? main.immediate : null;
            if (main == null) {
                FallbackExecutor fallback = FallbackExecutor.INSTANCE;
            }
        }
    }
}
