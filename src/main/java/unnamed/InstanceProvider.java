package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class InstanceProvider {
    public static final InstanceProvider INSTANCE = new InstanceProvider();
    public static final LazyValue extensionBackend;
    public static final CoreEngine decorator;

    static {
        ClassCache.of(WindowInfoTracker.class).simpleName();
        extensionBackend = new LazyValue(DefaultFactories.DEFAULT);
        decorator = CoreEngine.device;
    }

    /**
     * Returns a new ListenerAdapter on every call, backed by the extension backend when there is
     * one, otherwise by the shared registry.
     */
    public static ListenerAdapter getInstance(Context context) {
        // Throws NullPointerException for a null context.
        context.getClass();
        WindowObserver backend = (WindowObserver) extensionBackend.get();
        if (backend == null) {
            // Checked once without the lock and again after locking, so concurrent callers create
            // only one registry.
            if (WindowListenerRegistry.instance == null) {
                ReentrantLock lock = WindowListenerRegistry.LOCK;
                lock.lock();
                try {
                    if (WindowListenerRegistry.instance == null) {
                        SidecarCompat sidecar = null;
                        try {
                            ApiVersion apiVersion = SidecarLoader.loadApiVersion();
                            if (apiVersion != null) {
                                ApiVersion minVersion = ApiVersion.MIN;
                                minVersion.getClass();
                                BigInteger current = (BigInteger) apiVersion.bigInteger.get();
                                BigInteger minimum = (BigInteger) minVersion.bigInteger.get();
                                // The sidecar is used only when the loaded API version is at least
                                // MIN and isSupported() returns true. Otherwise the registry
                                // gets null.
                                if (current.compareTo(minimum) >= 0) {
                                    sidecar = new SidecarCompat(context);
                                    if (!sidecar.isSupported()) {
                                        sidecar = null;
                                    }
                                }
                            }
                        } catch (Throwable unused) {
                        }

                        // Any failure while loading leaves sidecar null, and the registry is still
                        // created. Later calls therefore reuse it instead of retrying.
                        WindowListenerRegistry.instance = new WindowListenerRegistry(sidecar);
                    }
                } finally {
                    lock.unlock();
                }
            }

            backend = WindowListenerRegistry.instance;
            backend.getClass();
        }
        ListenerAdapter tracker = new ListenerAdapter(backend);
        decorator.getClass();
        return tracker;
    }
}
