/*
 * Tests MessagesJob end to end. The app's JobScheduling registers the job, a Robolectric service
 * stands in for JobScheduler's binding, and a script plays the headless messagesMain Dart side.
 * The main script enters, verifies a signed file, posts and prunes notifications, and finishes.
 * The test then checks the posted notification, the job's finish, and that both the headless
 * engine and WindowHold's third slot are released. Other tests cover a run that outlives its time
 * limit, a stop, a second start while the hold is taken, and an offline start.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;
import unnamed.ChannelTestMessenger;
import unnamed.JobScheduling;
import unnamed.WindowHold;

/** MessagesJob as JobScheduler runs it, with the headless engine's Dart side played from a script. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void online() {
        // No window is open: windows left by other tests in this process are forgotten.
        ((ArrayList) WindowHold.state.first).clear();
        // A leftover holder in the third slot would make every run here step aside.
        WindowHold.state.third = null;
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The default network gets internet and validated capabilities, so the job sees itself as
        // online.
        ChannelTestMessenger.network(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Schedules the job as the app does and starts the service JobScheduler would bind. */
    private MessagesJob scheduledJob(String script) throws Exception {
        // The script is bound to the messagesMain entrypoint that the headless engine runs.
        dart.entrypoint("messagesMain", script);
        JobScheduling.schedule(app);
        // Checks that the pending job under JOB_ID points at MessagesJob before the service is
        // built by hand.
        JobInfo info = app.getSystemService(JobScheduler.class).getPendingJob(MessagesJob.JOB_ID);
        assertEquals(MessagesJob.class.getName(), info.getService().getClassName());
        return Robolectric.buildService(MessagesJob.class).create().get();
    }

    /**
     * Formats bytes as an x"…" script literal with two lowercase hex digits per byte; for example,
     * bytes 0x7b 0x22 become x"7b22".
     */
    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder("x\"");
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.append('"').toString();
    }

    @Test
    public void headlessRunPostsValidMessagesAndFinishes() throws Exception {
        byte[] file = "{\"messages\":[]}".getBytes(StandardCharsets.UTF_8);
        // Signed with the trusted key, the first verify returns keys ["k1"]; listing k1 as retired
        // makes the second verify fail with a signature error.
        byte[] sig = ChannelTestMessenger.sign(ChannelTestMessenger.trustedKey(), file);
        MessagesJob job = scheduledJob(
                "call xash/messages enter\n"
                + "call xash/messages verify {file: " + hex(file) + ", sig: " + hex(sig) + ", retired: []}\n"
                + "call xash/messages verify {file: " + hex(file) + ", sig: " + hex(sig) + ", retired: [\"k1\"]}\n"
                + "call xash/messages notify {id: \"m1\", category: \"news\", title: \"Hi\", text: \"Body\"}\n"
                + "call xash/messages notify {id: \"m5\", category: \"important\", title: \"Hi\", text: \"Body\"}\n"
                + "call xash/messages cancelAllExcept {ids: [\"m1\"]}\n"
                + "call xash/messages notify {id: \"m 2\", category: \"news\", title: \"Hi\", text: \"Body\"}\n"
                + "call xash/messages finish\n");
        // Returning true is JobService's signal that work goes on after onStartJob returns, until
        // the job reports itself finished.
        assertTrue(job.onStartJob(null));
        Start.settle();
        dart.expect("< xash/messages enter = true");
        dart.expect("< xash/messages verify = {keys: [\"k1\"]}");
        dart.expect("< xash/messages verify ! signature");
        dart.expect("< xash/messages notify = true");
        dart.expect("< xash/messages notify = false");
        StatusBarNotification[] shown = app.getSystemService(NotificationManager.class).getActiveNotifications();
        // Only m1 remains: cancelAllExcept removed m5, and the id containing a space was never
        // posted.
        assertEquals(1, shown.length);
        // Notifications are tagged msg: followed by the message id.
        assertEquals("msg:m1", shown[0].getTag());
        assertEquals(5, shown[0].getId());
        // The script's finish call ends the job and frees the engine and the window hold.
        assertTrue(shadowOf(job).getIsJobFinished());
        assertNull(AppState.headlessEngine);
        assertNull(WindowHold.state.third);
    }

    @Test
    public void headlessRunEndsAfterTimeoutOrStop() throws Exception {
        MessagesJob job = scheduledJob("call xash/messages enter\n");
        assertTrue(job.onStartJob(null));
        Start.settle();
        // A second start while the hold is taken steps aside.
        assertFalse(Robolectric.buildService(MessagesJob.class).create().get().onStartJob(null));
        // Idling the main looper for 90 seconds runs past the run's time limit, which finishes the
        // job and drops the engine even though the script never calls finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(shadowOf(job).getIsJobFinished());
        assertNull(AppState.headlessEngine);

        MessagesJob stopped = Robolectric.buildService(MessagesJob.class).create().get();
        assertTrue(stopped.onStartJob(null));
        // onStopJob returning false asks JobScheduler not to reschedule. The engine and the hold
        // are released at once, yet the job is not marked finished.
        assertFalse(stopped.onStopJob(null));
        assertNull(AppState.headlessEngine);
        assertNull(WindowHold.state.third);
        assertFalse(shadowOf(stopped).getIsJobFinished());
        Start.settle();
    }

    @Test
    public void offlineJobDoesNotRun() throws Exception {
        MessagesJob job = scheduledJob("call xash/messages enter\n");
        // With no active network, onStartJob declines with false and never creates a headless
        // engine.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(job.onStartJob(null));
        assertNull(AppState.headlessEngine);
    }
}
