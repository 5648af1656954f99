/*
 * Runs on the worker and captures everything one start needs. It first checks that the service
 * still owns the same tunnel descriptor, then restarts the engine with its work directory and
 * journal setup. Only after a successful start does it publish the descriptor into CoreEngine's
 * snapshot and the AlwaysOnPrefs holders. A thrown start queues stop work and posts a RestartTask
 * instead of publishing anything.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

import engine.Engine;
import shop.xash.XashVpnService;

/**
 * Worker step of a start: runs the engine on the established tunnel with the config, publishes
 * the live tunnel, reports "connected" and hands on to VpnStartTask on the main thread. A failed
 * engine start is reported and undoes the start.
 */
public final class ConnectTask implements EngineWork {
    public final XashVpnService service;
    public final String config;
    public final ParcelFileDescriptor fd;
    public final String label;
    public final boolean journal;
    public final LocalProxyArgs proxy;
    public final ArrayList<String> checkTags;
    public final String checkUrl;
    public final boolean lockdown;
    public final boolean lockdownFailed;
    public final int startId;
    public final TunnelServerRef server;

    public ConnectTask(XashVpnService service, String config, ParcelFileDescriptor fd, String label,
                       boolean journal, LocalProxyArgs proxy, ArrayList<String> checkTags, String checkUrl,
                       boolean lockdown, boolean lockdownFailed, int startId, TunnelServerRef server) {
        this.service = service;
        this.config = config;
        this.fd = fd;
        this.label = label;
        this.journal = journal;
        this.proxy = proxy;
        this.checkTags = checkTags;
        this.checkUrl = checkUrl;
        this.lockdown = lockdown;
        this.lockdownFailed = lockdownFailed;
        this.startId = startId;
        this.server = server;
    }

    @Override
    public final Object invoke() {
        // A start that was replaced or torn down before its turn does nothing.
        if (service.tunnelFd != fd || service.teardownGuard.get()) return null;
        try {
            // An engine kept through a restart hold still runs on the old tunnel.
            if (Engine.isRunning()) Engine.stop();
            // The work directory lives under the app's files dir; mkdirs does nothing when it
            // already exists, and its result is not checked.
            File workDir = new File(service.getFilesDir(), "engine");
            workDir.mkdirs();
            Engine.setWorkDir(workDir.getPath());
            // With journaling on, the engine appends to journal.txt in the work dir, starting with
            // a connection line stamped now in the default zone; the lockdown note shares the same
            // stamp. Without journaling, the console is quietened instead.
            if (journal) {
                long now = System.currentTimeMillis();
                TimeZone zone = TimeZone.getDefault();
                Engine.journalTo(new File(workDir, "journal.txt").getPath(),
                        AlwaysOnPrefs.formatJournalLine("подключение", now, zone, label));
                if (lockdown) {
                    Engine.journalNote(AlwaysOnPrefs.formatJournalLine(lockdownFailed
                            ? "блокировка без VPN: обход LAN остался" : "блокировка без VPN: обход LAN выключен",
                            now, zone, ""));
                }
            } else {
                Engine.quietConsole();
            }
            // The engine takes the raw descriptor number, so fd has to stay open while the engine
            // runs on it.
            Engine.start(config, fd.getFd());
        } catch (Exception e) {
            // An exception without a message is reported with a fixed text.
            String message = e.getMessage();
            service.reportError("engineFailure", message == null ? "engine start failed" : message);
            service.postWork(new StopEngineWork(service, 0));
            // The restart goes to the main thread and carries this startId.
            service.mainHandler.post(new RestartTask(service, startId, 2));
            return null;
        }
        // attach fails when a teardown or a newer start has already detached or replaced fd; in
        // that case nothing is published and no state is set.
        if (!CoreEngine.device.attach(fd, proxy, server)) return null;
        // The three fields are set together under AlwaysOnPrefs.lock, so a reader holding the lock
        // sees all three from the same tunnel.
        synchronized (AlwaysOnPrefs.lock) {
            AlwaysOnPrefs.fd = fd;
            AlwaysOnPrefs.handler = new VpnMethodHandler(service, fd, journal);
            AlwaysOnPrefs.serviceHolder = new ServiceHolder(service, fd);
        }
        service.alwaysOnFd = fd;
        // The state becomes connected only after the engine runs and the snapshot holds fd's proxy
        // and server.
        ActiveSession.setState("connected");
        service.mainHandler.post(new VpnStartTask(service, fd, label, journal, checkTags, checkUrl));
        return null;
    }
}
