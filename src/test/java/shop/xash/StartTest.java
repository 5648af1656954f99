/*
 * Tests platform channels by opening MainActivity with a Dart script and reading the recorded
 * transcript. In it, "< " marks an answer to a call, "<< " an event pushed to Dart, "!" an error
 * and ":" a not-implemented answer. The tests cover device info and user certificates, the private
 * DNS name and its change event, the profile vault's seal-and-open round trip and its errors, vpn
 * start errors before and after engine clean-up, and listening to and cancelling the state stream.
 */
package shop.xash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ChannelMessage;
import unnamed.ChannelTestMessenger;
import unnamed.ProfileHost;

/** The channel jobs, run from the start: MainActivity launched with a script, as the README says. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoAndCertificates() throws Exception {
        try (InputStream pem = new FileInputStream("stubs/scripts/ca-one.pem")) {
            // A certificate added to DeviceKeyStore shows up in the userCertificates answer as PEM
            // text, with none dropped.
            DeviceKeyStore.addUserCertificate(CertificateFactory.getInstance("X.509").generateCertificate(pem));
        }
        Start.close(dart.open("call xash/device info\ncall xash/device userCertificates\n"));
        dart.expect("< xash/device info = {model: \"");
        dart.expect("osVersion: \"");
        dart.expect("sdkInt: 35}");
        dart.expect("< xash/device userCertificates = {dropped: 0, pems: [\"-----BEGIN CERTIFICATE-----\\nMII");
    }

    @Test
    public void privateDnsNameSettingsAndChange() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A fake connected Wi-Fi network with capabilities and a private DNS server name, so the
        // name call has a network to read.
        Network network = ShadowNetwork.newInstance(7);
        shadowOf(connectivity).addNetwork(network, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int capability = 12; capability <= 15; capability++) {
            shadowOf(capabilities).addCapability(capability);
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        LinkProperties link = new LinkProperties();
        link.setPrivateDnsServerName("dns.example");
        shadowOf(connectivity).setLinkProperties(network, link);

        ActivityController<? extends Activity> main = dart.open(
                "call xash/privatedns name\ncall xash/privatedns openSettings\n");
        dart.expect("< xash/privatedns name = \"dns.example\"");
        dart.expect("< xash/privatedns openSettings = true");

        LinkProperties changed = new LinkProperties();
        changed.setPrivateDnsServerName("other.example");
        // Every registered callback gets the changed properties, as the platform would deliver
        // them; the app's callback forwards the new name to Dart as a changed event.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLinkPropertiesChanged(network, changed);
        }
        Start.settle();
        dart.expect("<< xash/privatedns changed \"other.example\"");
        Start.close(main);
    }

    @Test
    public void profileVaultSealOpenAndErrors() throws Exception {
        // "-> sealed" keeps the seal result, and "$sealed" passes it to the next open, so the
        // first open must return the original bytes.
        Start.close(dart.open("call xash/profile-vault seal x\"0001fe\" -> sealed\n"
                + "call xash/profile-vault open $sealed\n"
                + "call xash/profile-vault open \"text\"\n"
                + "call xash/profile-vault open x\"00\"\n"
                + "call xash/profile-vault erase\n"));
        dart.expect("< xash/profile-vault open = x\"0001fe\"");
        // Both bad inputs, a string and a single zero byte, fail with profileVaultUnavailable and
        // no message or details.
        dart.expect("< xash/profile-vault open ! profileVaultUnavailable null null\n");
        // Splitting on the error text gives 3 pieces only if it appears exactly twice, once for
        // each bad open.
        assertTrue(dart.text(), dart.text().split("open ! profileVaultUnavailable").length == 3);
        dart.expect("< xash/profile-vault erase : not implemented");
    }

    @Test
    public void vpnStartErrorsAndDetached() throws Exception {
        // A start with a label but no config is refused with no_config.
        ActivityController<? extends Activity> main = dart.open("call xash/vpn start {label: \"x\"}\n");
        dart.expect("< xash/vpn start ! no_config \"config argument missing\"");

        // After clean-up the engine's VPN channel answers as detached.
        MainActivity activity = (MainActivity) main.get();
        ProfileHost engine = activity.delegate.engine;
        // The engine object is kept after clean-up so a later script can still reach its channels.
        activity.cleanUpEngine(engine);
        dart.entrypoint("later", "call xash/vpn start {config: \"{}\"}\n");
        // Dispatching a message that names the later entrypoint runs the new script on the
        // cleaned-up engine, whose vpn channel now answers detached.
        engine.engine.dispatch(new ChannelMessage("flutter_assets", "later"), null);
        Start.settle();
        dart.expect("< xash/vpn start ! detached");
        Start.close(main);
    }

    @Test
    public void eventStreamListenAndCancel() throws Exception {
        // Listening yields at least one state event before cancel answers null.
        Start.close(dart.open("listen xash/state\ncancel xash/state\n"));
        dart.expect("<< xash/state event {state: ");
        dart.expect("< xash/state cancel = null");
    }
}
