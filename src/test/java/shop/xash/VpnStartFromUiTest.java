/*
 * Drives the UI's tunnel start through a Dart script played against the real activity and checks
 * each Android step it sets off. The shared script listens on the phase channel, calls start on
 * the vpn channel with a config, label and MTU, then waits. Each test then answers the
 * notification permission request (code 1002) and the VPN consent (code 1001) in turn.
 * ShadowVpnService.setPrepareResult decides whether consent must be asked: null means already
 * prepared, while an intent makes the activity ask for it. Dart's side of each exchange is checked
 * in the transcript kept by the script rule.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ActiveSession;
import unnamed.ChannelTestMessenger;
import unnamed.PermissionChecker;

/** Dart's start from the UI: the notification prompt, VPN consent, then the START intent. */
@RunWith(RobolectricTestRunner.class)
public class VpnStartFromUiTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the UI with the shared start script; the returned controller must be passed to
     * Start.close at the end of each test.
     */
    private ActivityController<? extends Activity> open() throws Exception {
        return dart.open("listen xash/phase\ncall xash/vpn start {config: \"{}\", label: \"Frankfurt\", mtu: 1400}\nwait 300\n");
    }

    /** The consent screen the activity asked for, with request code 1001. */
    private static Intent consent(Activity activity) {
        ShadowActivity.IntentForResult asked;
        // Drains the queue of activities started for a result, skipping any other intent, until
        // the consent intent appears; an empty queue fails the test.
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
        // An idle session and a null prepare result make isPrepared answer true and isRunning
        // report a stopped tunnel with null server and proxy fields.
        ActiveSession.state = "idle";
        ShadowVpnService.setPrepareResult(null);
        Start.close(dart.open("call xash/vpn isPrepared\ncall xash/vpn isRunning\ncall xash/vpn stop {restart: true}\n"));
        dart.expect("< xash/vpn isPrepared = true");
        // The isRunning answer is matched only up to serverRevision, so that field's value is not
        // pinned.
        dart.expect("< xash/vpn isRunning = {proxyPassword: null, proxyPort: null, running: false, server: null, serverRevision: ");
        // A stop with restart answers the token held in PermissionChecker.tokenHolder, which is
        // read only after the script has run.
        dart.expect("< xash/vpn stop = " + PermissionChecker.tokenHolder.value);
    }

    @Test
    public void startAsksForNotificationsThenConsentThenStartsTheService() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        ActivityController<? extends Activity> main = open();
        Activity activity = main.get();
        // Before any consent, the start asks for POST_NOTIFICATIONS with request code 1002.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denied notification permission does not block the start: consent is still asked next.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent consent = consent(activity);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);

        // After RESULT_OK the activity starts the service with the START action, carrying the
        // script's config and mtu unchanged.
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
        // Notifications are granted here, so the outcome hinges on the consent answer alone.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(consent(activity), Activity.RESULT_CANCELED, null);
        // settle lets the failure reach ActiveSession and the Dart transcript before the checks
        // below.
        Start.settle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("user declined VPN consent", ActiveSession.failureDetail);
        dart.expect("permissionDenied");
        dart.expect("user declined VPN consent");
        Start.close(main);
    }
}
