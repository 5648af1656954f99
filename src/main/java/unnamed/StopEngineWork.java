/*
 * Engine teardown as a worker step, chosen by kind. The service argument is not kept.
 */
package unnamed;

import engine.Engine;
import shop.xash.XashVpnService;

/**
 * Worker step that stops the engine: 0 after a failed start, 1 when startForeground threw, 3 when
 * the service is destroyed (the WireGuard network is dropped too), 5 on a teardown outside a
 * restart hold.
 */
public final class StopEngineWork implements EngineWork {
    public final int kind;

    /**
     * Only kind is stored; the service parameter is ignored.
     */
    public StopEngineWork(XashVpnService service, int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 3:
                Engine.setWireGuardNetwork(null);
                // fall through: the engine stops as on any teardown
            default:
                // Every kind ends here, including kinds not listed. Stop runs only while the
                // engine reports running, so a second call finds it stopped and does nothing.
                if (Engine.isRunning()) Engine.stop();
                return null;
        }
    }
}
