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
        XashVpnService s = service;
        switch (kind) {
            case 1:
                if (s.restartCount != id) return;
                s.postWork(new StopEngineWork(s, 5));
                ActiveSession.setState("idle");
                stop(s, s.startId);
                return;
            case 2:
                s.teardown(false);
                // fall through
            default:
                if ((s.tunnelFd != null && !s.teardownGuard.get()) || AlwaysOnController.state.active) return;
                stop(s, id);
        }
    }

    private static void stop(XashVpnService s, int startId) {
        s.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        s.foreground = false;
        s.stopSelf(startId);
    }
}
