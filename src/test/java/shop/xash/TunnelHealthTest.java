/*
 * Tests the VPN service's tunnel health work with a real service controller, the EngineShadow fake
 * engine and a scripted Dart side. Setup resets the static state shared by NetWatcher, ObjectIds,
 * AlwaysOnPrefs and ActiveSession, and points the direct network check at two local ports, one
 * with a listening socket and one without. startTunnel sends a VpnStartConfig intent and waits
 * until ActiveSession reports connected. Because the service's results arrive from worker threads,
 * settle keeps idling the main looper and running the service's two executors until a condition
 * holds. The tests cover a manual health check, a failing check's notice 6 and network
 * classification, health action links, outbound swap, and the netwatch channel with its zone
 * stream.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import shadows.EngineShadow;
import unnamed.ActiveSession;
import unnamed.AlwaysOnPrefs;
import unnamed.ChannelTestMessenger;
import unnamed.LocalProxyArgs;
import unnamed.NetWatcher;
import unnamed.ObjectIds;
import unnamed.TunnelServerRef;
import unnamed.VpnStartConfig;

/** Tunnel health, swap, health actions and the network watcher, run as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class TunnelHealthTest {
    /**
     * The config has one outbound, tagged proxy; the tests pass proxy as the check tag for a
     * healthy tunnel and gone for one whose check fails.
     */
    private static final String CONFIG = "{\"outbounds\":[{\"tag\":\"proxy\"}]}";
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket outside;
    private ServiceController<XashVpnService> controller;
    private XashVpnService service;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single test in one process, so the engine, watcher, health
        // action, always-on and session state are all reset before each test.
        EngineShadow.reset();
        NetWatcher.appContext = null;
        NetWatcher.netCheckService = null;
        NetWatcher.pendingCheck = null;
        unnamed.HealthRulesTest.reset(NetWatcher.healthStats);
        ObjectIds.actionListener = null;
        ObjectIds.pendingAction = null;
        AlwaysOnPrefs.handler = null;
        AlwaysOnPrefs.serviceHolder = null;
        ActiveSession.state = "idle";
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The direct check's hosts are this machine: one answering, one not.
        outside = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // System properties carry the check's host:port targets; port 0 above let the system pick
        // a free port for the answering host.
        System.setProperty("xash.netcheck.primary", "127.0.0.1:" + outside.getLocalPort());
        System.setProperty("xash.netcheck.secondary", "127.0.0.1:1");
        // The default network reports internet and not-VPN, so the direct check is made against
        // this network.
        ChannelTestMessenger.network(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        // Closing the socket frees its port, and each test opens a fresh one.
        outside.close();
    }

    private void startTunnel(String checkTag) throws Exception {
        controller = Robolectric.buildService(XashVpnService.class).create();
        service = controller.get();
        // Only the check-tag list changes from test to test; the config, the local proxy and the
        // server reference are fixed.
        Intent start = new VpnStartConfig(CONFIG, "all", new ArrayList<>(), "Frankfurt", true, null,
                new LocalProxyArgs("0123456789abcdef0123456789abcdef", 10808), new ArrayList<>(List.of(checkTag)),
                "https://check.example/", true, null, new TunnelServerRef("sub-1", "Frankfurt")).toIntent(app);
        // startCommand delivers the intent as the system would; the tunnel connects on the
        // service's workers, hence the wait for connected.
        controller.withIntent(start).startCommand(0, 1);
        settle(() -> "connected".equals(ActiveSession.state));
    }

    /** Runs the main thread and the service's workers until the condition holds. */
    private void settle(BooleanSupplier done) throws Exception {
        // The loop gives up after 20 seconds, and the caller's next assertion then reports what
        // never happened.
        long deadline = System.currentTimeMillis() + 20_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Skipped once the service has shut its workers down, since a shut-down executor
            // rejects new tasks.
            if (service != null && !service.workerExecutor.isShutdown()) {
                // Waiting on an empty task on each executor, for up to 10 seconds, gives work
                // queued there time to run before the next round.
                service.workerExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
                service.secondaryExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            }
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
        // A final idle runs main-thread work posted during the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void expect(String line) throws Exception {
        // Waits until the line appears before asserting, because answers come from worker threads.
        settle(() -> dart.text().contains(line));
        dart.expect(line);
    }

    @Test
    public void healthCheckRunsTheLiveCheckAndReportsTheVerdict() throws Exception {
        startTunnel("proxy");
        // The first check ran at the start; a manual one waits until 15 s have passed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        ActivityController<? extends Activity> main = dart.open("listen xash/engine\ncall xash/vpn healthCheck\n");
        // The call answers null at once; the verdict arrives later as an event on the engine
        // stream.
        expect("< xash/vpn healthCheck = null");
        expect("<< xash/engine event {health: \"ok\"}");
        Start.close(main);
    }

    @Test
    public void aFailingCheckClassifiesTheNetworkAndShowsNotice6() throws Exception {
        startTunnel("gone");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notification 6 is posted only after the failing check has run and the network has been
        // classified.
        settle(() -> shadowOf(nm).getNotification(6) != null);
        Notification notice = shadowOf(nm).getNotification(6);
        assertNotNull(notice);
        assertEquals("Сервер не отвечает – откройте Veltro Link", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Переподключить", notice.actions[0].title.toString());
        // The reconnect action goes through HealthActionActivity as an xash-health link, the route
        // the next test follows into Dart.
        Intent action = shadowOf(notice.actions[0].actionIntent).getSavedIntent();
        assertEquals(Uri.parse("xash-health:reconnect"), action.getData());
        assertEquals(HealthActionActivity.class.getName(), action.getComponent().getClassName());
        // The network answered directly, so the server is down; the tunnel notice says so.
        assertEquals("serverDown", ActiveSession.activeInterface);
        // The tunnel's foreground notification now carries more than one action.
        assertTrue(shadowOf(service).getLastForegroundNotification().actions.length > 1);
    }

    @Test
    public void aHealthActionLinkReachesDart() throws Exception {
        // With no window open, the find action is stored; the first takeAction returns it and the
        // second returns null.
        Robolectric.buildActivity(HealthActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xash-health:find"))).setup();
        Start.close(dart.open("call xash/health takeAction\ncall xash/health takeAction\n"));
        expect("< xash/health takeAction = \"find\"");
        expect("< xash/health takeAction = null");

        // This window answers action and listens, so the reconnect tap is pushed to it at once.
        ActivityController<? extends Activity> main = dart.open("answer xash/health action true\ncall xash/health listen\n");
        Robolectric.buildActivity(HealthActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xash-health:reconnect"))).setup();
        expect("<< xash/health action \"reconnect\"");
        Start.close(main);

        // Tapped after the window closed: the action waits for the next window.
        Robolectric.buildActivity(HealthActionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xash-health:other"))).setup();
        Start.close(dart.open("call xash/health takeAction\n"));
        expect("< xash/health takeAction = \"other\"");
    }

    @Test
    public void swapReplacesTheOutboundsOrAnswersTheEnginesError() throws Exception {
        // With no tunnel running, swap is refused with a string code rather than a channel error.
        ActivityController<? extends Activity> none = dart.open("call xash/vpn swap {config: \"{}\"}\n");
        expect("< xash/vpn swap = \"swapRefused:notRunning\"");
        Start.close(none);
        startTunnel("proxy");
        ActivityController<? extends Activity> main = dart.open(
                "call xash/vpn swap {config: \"{\\\"outbounds\\\":[{\\\"tag\\\":\\\"paris\\\"}]}\", label: \"Paris\"}\n"
                + "call xash/vpn swap {config: \"not json\"}\n");
        // An empty string means success, and the fake engine now runs the paris outbound in place
        // of proxy.
        expect("< xash/vpn swap = \"\"");
        assertEquals("[{\"tag\":\"paris\"}]", EngineShadow.running.getJSONArray("outbounds").toString());
        // Bad JSON is still passed through, and the engine's failure comes back as the plain
        // string engineFailure:badConfig.
        expect("< xash/vpn swap = \"engineFailure:badConfig\"");
        Start.close(main);
    }

    @Test
    public void netwatchCheckSetNotifyAndTheZoneStream() throws Exception {
        // The zone listen comes first, so the event from the check reaches the transcript.
        ActivityController<? extends Activity> main = dart.open("listen xash/zone\ncall xash/netwatch check\n"
                + "call xash/netwatch setNotify {zone: true}\n"
                + "call xash/netwatch setNotify {zone: false, zoneOff: true, server: true}\n");
        expect("< xash/netwatch check = null");
        // setNotify with only the zone flag is rejected as badArguments; the call with zone,
        // zoneOff and server is accepted.
        expect("< xash/netwatch setNotify ! badArguments null null");
        expect("< xash/netwatch setNotify = null");
        // Accepted flags are kept in the xash.notify preferences, and zoneOff is read back as
        // true.
        assertTrue(app.getSharedPreferences("xash.notify", 0).getBoolean("zoneOff", false));
        // The outside host answered: full access.
        expect("<< xash/zone event {state: \"full\"}");
        Start.close(main);
    }
}
