/*
 * Frame callback that passes the frame delay, its owner's refresh period and its vsyncId to the
 * owner's flutterJNI onVsync.
 */
package unnamed;

import android.view.Choreographer;

public final class VsyncCallback implements Choreographer.FrameCallback {
    public final VsyncScheduler owner;
    public long vsyncId;

    public VsyncCallback(VsyncScheduler owner, long vsyncId) {
        this.owner = owner;
        this.vsyncId = vsyncId;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        long delay = System.nanoTime() - frameTimeNanos;
        // Clamps to zero when the frame time is later than nanoTime, so a negative delay is never
        // passed on.
        if (delay < 0) {
            delay = 0;
        }
        VsyncScheduler scheduler = this.owner;
        scheduler.flutterJNI.onVsync(delay, scheduler.refreshPeriodNanos, this.vsyncId);
        scheduler.frameCallback = this;
    }
}
