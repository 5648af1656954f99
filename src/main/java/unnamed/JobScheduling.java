/*
 * Registers a periodic JobScheduler job that runs MessagesJob and needs a network. Registration is
 * skipped when a job with the same id is already pending.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import shop.xash.MessagesJob;

/** Schedules the periodic Messages fetch (MessagesJob); an already scheduled job is kept. */
public final class JobScheduling {
    /**
     * Six hours: 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    public static final long periodMs = 6 * 60 * 60 * 1000L;

    public static void schedule(Context context) {
        try {
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            // A pending job is left alone, so a changed period or constraint only takes effect
            // once that job is gone.
            if (scheduler == null || scheduler.getPendingJob(MessagesJob.JOB_ID) != null)
                return;
            scheduler.schedule(new JobInfo.Builder(MessagesJob.JOB_ID,
                    new ComponentName(context, MessagesJob.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(periodMs)
                    .build());
        } catch (RuntimeException e) {
            // Scheduling failures are logged by exception class name only and never reach the
            // caller.
            Log.w("MessagesJob", "not scheduled: " + e.getClass().getSimpleName());
        }
    }
}
