/*
 * Background step that switches the running tunnel to new outbound settings. run proceeds only
 * while the service still holds this descriptor and no teardown is under way. It swaps the engine
 * outbounds, records the outcome through commitSwap, optionally writes a journal line and posts
 * follow-up work to the main thread. Each of the three outcomes finishes the pending result: an
 * empty string on success, otherwise a reason.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import engine.Engine;

import java.util.List;
import java.util.TimeZone;

import shop.xash.XashVpnService;

public final class SwapEngineTask implements Runnable {
  public final XashVpnService service;
  public final ParcelFileDescriptor pfd;
  public final String outboundsConfig;
  public final String journalLabel;
  public final List callbacks;
  public final boolean logJournal;
  public final TunnelServerRef serverRef;
  public final PendingResult callback;

  public SwapEngineTask(XashVpnService service, ParcelFileDescriptor pfd, String outboundsConfig, String journalLabel, List callbacks, boolean logJournal, TunnelServerRef serverRef, PendingResult callback) {
    this.service = service;
    this.pfd = pfd;
    this.outboundsConfig = outboundsConfig;
    this.journalLabel = journalLabel;
    this.callbacks = callbacks;
    this.logJournal = logJournal;
    this.serverRef = serverRef;
    this.callback = callback;
  }

  public void run() {
    String outbounds = this.outboundsConfig;
    boolean shouldLog = this.logJournal;
    TunnelServerRef ref = this.serverRef;
    PendingResult result = this.callback;
    CoreEngine engine = CoreEngine.device;
    // Compares the descriptor by identity and checks both teardown flags; if any check fails, the
    // code falls through to the refusal at the end.
    if (service.tunnelFd == pfd && !service.teardownGuard.get() && !service.tearingDown) {
      PermissionChecker.beforeSwap(service);

      try {
        Engine.swapOutbounds(outbounds);
      } catch (Exception e) {
        service.mainHandler.post(new HealthCheckTask(service, pfd, 3));
        String message = e.getMessage();
        // A null exception message becomes engineFailure:swap, so a failure always reports a
        // non-empty reason.
        if (message == null) {
          message = "engineFailure:swap";
        }
        // commitSwap receives the error text; when it returns true, a delayed task is posted as
        // well.
        if (engine.commitSwap(pfd, ref, message)) {
          ActiveSession.handler.post(new DelayedTask(3));
        }
        result.finish(message);
        return;
      }

      if (engine.commitSwap(pfd, ref, "")) {
        ActiveSession.handler.post(new DelayedTask(3));
      }

      if (shouldLog) {
        // A journal failure is only logged and does not change the successful result.
        try {
          long now = System.currentTimeMillis();
          TimeZone tz = TimeZone.getDefault();
          tz.getClass();
          Engine.journalNote(AlwaysOnPrefs.formatJournalLine("\u0441\u043c\u0435\u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430", now, tz, journalLabel));
        } catch (Exception exc) {
          ErrorLogger.log(exc, "swap journal line not written: ", "XashVpnService");
        }
      }

      service.mainHandler.post(new ChannelTask(service, pfd, journalLabel, callbacks));
      result.finish("");
      return;
    }

    service.mainHandler.post(new HealthCheckTask(service, pfd, 2));
    result.finish("swapRefused:notRunning");
  }
}
