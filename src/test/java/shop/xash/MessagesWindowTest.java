/*
 * Tests the messages channel while a MainActivity window is open. In the first test, a headless
 * MessagesJob run gives way when the window launches. A later job run then puts a check question
 * to the window's Dart side and finishes, without starting its own engine. The second test follows
 * a notification permission request with request code 1003, from the first check through a granted
 * result.
 */
package shop.xash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.ChannelTestMessenger;

/** The messages channel of the open window: the Messages job asks it, and it asks for the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class MessagesWindowTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jobAsksTheOpenWindow() throws Exception {
        // The job only runs when the network reports internet and validated.
        ChannelTestMessenger.network(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // A headless run in progress gives way when the window opens.
        dart.entrypoint("messagesMain", "call xash/messages enter\n");
        // This run takes the headless engine, which the window's launch must then end.
        MessagesJob background = Robolectric.buildService(MessagesJob.class).create().get();
        assertTrue(background.onStartJob(null));
        Start.settle();
        // The window's script answers check with true, so the next job's question is settled by
        // the open window.
        ActivityController<MainActivity> ui = dart.launch("answer xash/messages check true\n");
        Start.settle();
        assertTrue(shadowOf(background).getIsJobFinished());
        assertNull(AppState.headlessEngine);
        // With the window open, this run needs no headless engine: it sends check to the window
        // and finishes.
        MessagesJob job = Robolectric.buildService(MessagesJob.class).create().get();
        assertTrue(job.onStartJob(null));
        Start.settle();
        dart.expect("<< xash/messages check");
        assertTrue(shadowOf(job).getIsJobFinished());
        Start.close(ui);
    }

    @Test
    public void permissionAskedWithRequest1003() throws Exception {
        ActivityController<MainActivity> ui = dart.launch("call xash/messages checkSellerNotificationPermission\n"
                + "call xash/messages requestSellerNotificationPermission\n"
                + "call xash/messages checkSellerNotificationPermission\n"
                + "call xash/messages openSellerNotificationSettings\n");
        MainActivity activity = ui.get();
        // The request arrives only after the script's calls have been handled, so the main looper
        // is idled in 5 ms steps, for up to 10 seconds, until a permission request shows up.
        for (long end = System.currentTimeMillis() + 10_000;
                shadowOf(activity).getLastRequestedPermission() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode == 1003);
        // Granting before the result is delivered lets the second check report granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result is delivered by hand because the test has no system dialog; 0 is
        // PackageManager's granted value.
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        Start.settle();
        dart.expect("< xash/messages checkSellerNotificationPermission = \"requestPermission\"");
        dart.expect("< xash/messages requestSellerNotificationPermission = true");
        dart.expect("< xash/messages checkSellerNotificationPermission = \"granted\"");
        dart.expect("< xash/messages openSellerNotificationSettings = true");
        Start.close(ui);
    }
}
