package shop.xash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.AppState;

/** The messages channel of the open window: the Messages job asks it, and it asks for the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class MessagesWindowTest {
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void capture() {
        FlutterJNI.out = new PrintStream(transcript, true);
    }

    @After
    public void release() {
        FlutterJNI.out = System.out;
        System.clearProperty("xash.script");
        System.clearProperty("xash.script.messagesMain");
    }

    /** Launches the UI with the script without waiting for the script's end. */
    private ActivityController<MainActivity> launch(String lines) throws Exception {
        File file = File.createTempFile("script", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        System.setProperty("xash.script", file.getPath());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private void expect(String line) {
        assertTrue("missing: " + line + "\n" + transcript, transcript.toString().contains(line));
    }

    @Test
    public void jobAsksTheOpenWindow() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A headless run in progress gives way when the window opens.
        File headless = File.createTempFile("messages", ".txt");
        headless.deleteOnExit();
        Files.write(headless.toPath(), "call xash/messages enter\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("xash.script.messagesMain", headless.getPath());
        MessagesJob background = Robolectric.buildService(MessagesJob.class).create().get();
        assertTrue(background.onStartJob(null));
        Start.settle();
        ActivityController<MainActivity> ui = launch("answer xash/messages check true\n");
        Start.settle();
        assertTrue(shadowOf(background).getIsJobFinished());
        assertNull(AppState.headlessEngine);
        MessagesJob job = Robolectric.buildService(MessagesJob.class).create().get();
        assertTrue(job.onStartJob(null));
        Start.settle();
        expect("<< xash/messages check");
        assertTrue(shadowOf(job).getIsJobFinished());
        Start.close(ui);
    }

    @Test
    public void permissionAskedWithRequest1003() throws Exception {
        ActivityController<MainActivity> ui = launch("call xash/messages checkSellerNotificationPermission\n"
                + "call xash/messages requestSellerNotificationPermission\n"
                + "call xash/messages checkSellerNotificationPermission\n"
                + "call xash/messages openSellerNotificationSettings\n");
        MainActivity activity = ui.get();
        for (long end = System.currentTimeMillis() + 10_000;
                shadowOf(activity).getLastRequestedPermission() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode == 1003);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        Start.settle();
        expect("< xash/messages checkSellerNotificationPermission = \"requestPermission\"");
        expect("< xash/messages requestSellerNotificationPermission = true");
        expect("< xash/messages checkSellerNotificationPermission = \"granted\"");
        expect("< xash/messages openSellerNotificationSettings = true");
        Start.close(ui);
    }
}
