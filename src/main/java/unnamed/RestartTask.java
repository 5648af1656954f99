/*
 * Runs on the main thread to decide whether the VPN service may stop itself. It reads the
 * service's restart generation, its tunnel descriptor, its teardown guard and the always-on state.
 * The kind chosen at construction selects a path through a single switch. Every path that stops
 * ends in the same helper, which drops the foreground notice before calling stopSelf.
 */
package unnamed;

import android.app.Service;

import shop.xash.XashVpnService;

/**
 * Main-thread end of a start or of a restart hold. Kind 0 (after a failed start) and 2 (after a
 * failed engine start, which also tears the tunnel down) stop the service for startId unless a
 * tunnel or an always-on session keeps it. Kind 1 runs 30 s after a restart hold: if no start came
 * meanwhile (the generation is still id), the engine stops and so does the service.
 */
public final class RestartTask implements Runnable {
    public final XashVpnService service;
    public final int id;
    public final int kind;

    public RestartTask(XashVpnService service, int id, int kind) {
        this.service = service;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // When restartCount no longer equals id, a later start has taken over, and this
                // task leaves the service alone.
                if (service.restartCount != id) return;
                service.postWork(new StopEngineWork(service, 5));
                ActiveSession.setState("idle");
                // Uses the service's latest startId rather than id, because for kind 1 id is a
                // generation, not a start id.
                stop(service, service.startId);
                return;
            case 2:
                service.teardown(false);
                // fall through
            default:
                // A live tunnel keeps the service unless its teardown guard is set. An active
                // always-on session keeps the service in every case.
                if ((service.tunnelFd != null && !service.teardownGuard.get()) || AlwaysOnController.state.active) return;
                stop(service, id);
        }
    }

    private static void stop(XashVpnService s, int startId) {
        // Clearing the foreground flag together with stopForeground keeps the service's own record
        // in step with the system.
        s.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        s.foreground = false;
        s.stopSelf(startId);
    }
}
