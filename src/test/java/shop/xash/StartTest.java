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
import android.net.VpnService;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ChannelMessage;
import unnamed.ProfileHost;

/** The channel jobs, run from the start: MainActivity launched with a script, as the README says. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void capture() {
        FlutterJNI.out = new PrintStream(transcript, true);
    }

    @After
    public void release() {
        FlutterJNI.out = System.out;
        System.clearProperty("xash.script.later");
    }

    private String script(String lines) throws Exception {
        File file = File.createTempFile("script", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private String text() {
        return transcript.toString();
    }

    private void expect(String line) {
        assertTrue("missing: " + line + "\n" + text(), text().contains(line));
    }

    @Test
    public void deviceInfoAndCertificates() throws Exception {
        Start.close(Start.open(script("call xash/device info\ncall xash/device userCertificates\n")));
        expect("< xash/device info = {model: \"");
        expect("osVersion: \"");
        expect("sdkInt: 35}");
        expect("< xash/device userCertificates = {dropped: ");
        expect(", pems: [");
    }

    @Test
    public void privateDnsNameSettingsAndChange() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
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

        ActivityController<? extends Activity> main = Start.open(script(
                "call xash/privatedns name\ncall xash/privatedns openSettings\n"));
        expect("< xash/privatedns name = \"dns.example\"");
        expect("< xash/privatedns openSettings = true");

        LinkProperties changed = new LinkProperties();
        changed.setPrivateDnsServerName("other.example");
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLinkPropertiesChanged(network, changed);
        }
        Start.settle();
        expect("<< xash/privatedns changed \"other.example\"");
        Start.close(main);
    }

    @Test
    public void profileVaultSealOpenAndErrors() throws Exception {
        Start.close(Start.open(script("call xash/profile-vault seal x\"0001fe\" -> sealed\n"
                + "call xash/profile-vault open $sealed\n"
                + "call xash/profile-vault open \"text\"\n"
                + "call xash/profile-vault open x\"00\"\n"
                + "call xash/profile-vault erase\n"
                + "call xash/nowhere ping\n")));
        expect("< xash/profile-vault open = x\"0001fe\"");
        expect("< xash/profile-vault open ! profileVaultUnavailable null null\n");
        assertTrue(text(), text().split("open ! profileVaultUnavailable").length == 3);
        expect("< xash/profile-vault erase : not implemented");
        expect("< xash/nowhere ping : not implemented");
    }

    @Test
    public void vpnPreparedStartErrorsAndDetached() throws Exception {
        ActivityController<? extends Activity> main = Start.open(script(
                "call xash/vpn isPrepared\ncall xash/vpn start {label: \"x\"}\n"));
        expect("< xash/vpn isPrepared = " + (VpnService.prepare(app) == null));
        expect("< xash/vpn start ! no_config \"config argument missing\"");

        // After clean-up the engine's VPN channel answers as detached.
        MainActivity activity = (MainActivity) main.get();
        ProfileHost engine = activity.delegate.engine;
        activity.cleanUpEngine(engine);
        System.setProperty("xash.script.later", script("call xash/vpn start {config: \"{}\"}\n"));
        engine.engine.dispatch(new ChannelMessage("flutter_assets", "later"), null);
        Start.settle();
        expect("< xash/vpn start ! detached");
        Start.close(main);
    }

    @Test
    public void eventStreamListenAndCancel() throws Exception {
        Start.close(Start.open(script("listen xash/state\ncancel xash/state\ncancel xash/state\n")));
        expect("<< xash/state event {state: ");
        expect("< xash/state cancel = null");
        expect("< xash/state cancel ! error \"No active stream to cancel\" null");
    }
}
