/*
 * Runnable that installs an update from the given path, size, checksum and force flag on whatever
 * thread runs it. It then clears the shared installing flag and posts the outcome string to the
 * main handler for the callback. Any throwable from install becomes the outcome "failed".
 */
package unnamed;

import android.util.Log;

public final class UpdateInstallTask implements Runnable {
    public final UpdateInstaller installer;
    public final String path;
    public final long size;
    public final String checksum;
    public final boolean force;
    public final CallbackDispatcher callback;

    public UpdateInstallTask(UpdateInstaller installer, String path, long size, String checksum, boolean force, CallbackDispatcher callback) {
        this.installer = installer;
        this.path = path;
        this.size = size;
        this.checksum = checksum;
        this.force = force;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String outcome;
        try {
            outcome = installer.install(this.path, this.size, this.checksum, this.force);
        } catch (Throwable t) {
            // Never propagate; log the failure type and report the install as failed.
            Log.w("UpdateInstaller", "install guard: " + t.getClass().getSimpleName());
            outcome = "failed";
        } finally {
            // The finally block runs before the post below, so the flag is already cleared when
            // the outcome is dispatched.
            InstallFlags.installing.set(false); // released on every path
        }
        // The post sits after the try, so a "failed" outcome is delivered as well; DispatchTask
        // kind 14 carries the outcome and callback to the main thread.
        InstallFlags.mainHandler.post(new DispatchTask(14, outcome, callback));
    }
}
