package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ActiveSession;
import unnamed.PermissionChecker;

/** Dart's start from the UI: the notification prompt, VPN consent, then the START intent. */
@RunWith(RobolectricTestRunner.class)
public class VpnStartFromUiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();

    @After
    public void release() {
        FlutterJNI.out = System.out;
    }

    private ActivityController<? extends Activity> open() throws Exception {
        return open("listen xash/phase\ncall xash/vpn start {config: \"{}\", label: \"Frankfurt\", mtu: 1400}\nwait 300\n");
    }

    private ActivityController<? extends Activity> open(String lines) throws Exception {
        FlutterJNI.out = new PrintStream(transcript, true);
        File script = File.createTempFile("start", ".txt");
        script.deleteOnExit();
        Files.write(script.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        return Start.open(script.getPath());
    }

    /** The consent screen the activity asked for, with request code 1001. */
    private static Intent consent(Activity activity) {
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if ("android.net.vpn.CONSENT".equals(asked.intent.getAction())) {
                assertEquals(1001, asked.requestCode);
                return asked.intent;
            }
        }
        throw new AssertionError("no VPN consent asked");
    }

    @Test
    public void dartAsksTheTunnelsStatusAndStopsItForARestart() throws Exception {
        ActiveSession.state = "idle";
        ShadowVpnService.setPrepareResult(null);
        Start.close(open("call xash/vpn isPrepared\ncall xash/vpn isRunning\ncall xash/vpn stop {restart: true}\n"));
        String text = transcript.toString();
        assertTrue(text, text.contains("< xash/vpn isPrepared = true"));
        assertTrue(text, text.contains("< xash/vpn isRunning = {proxyPassword: null, proxyPort: null, running: false, server: null, serverRevision: "));
        assertTrue(text, text.contains("< xash/vpn stop = " + PermissionChecker.tokenHolder.value));
    }

    @Test
    public void startAsksForNotificationsThenConsentThenStartsTheService() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        ActivityController<? extends Activity> main = open();
        Activity activity = main.get();
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent consent = consent(activity);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("shop.xash.START", started.getAction());
        assertEquals("{}", started.getStringExtra("config"));
        assertEquals(1400, started.getIntExtra("mtu", 0));
        Start.close(main);
    }

    @Test
    public void declinedConsentIsReportedAndNothingStarts() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        ActivityController<? extends Activity> main = open();
        Activity activity = main.get();
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(consent(activity), Activity.RESULT_CANCELED, null);
        Start.settle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("user declined VPN consent", ActiveSession.failureDetail);
        String text = transcript.toString();
        assertTrue(text, text.contains("permissionDenied") && text.contains("user declined VPN consent"));
        Start.close(main);
    }
}
