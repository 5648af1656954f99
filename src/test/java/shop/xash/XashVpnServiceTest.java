/*
 * Exercises the tunnel service through the intents Android would deliver, using Robolectric's
 * service controller together with shadows for the engine and the VPN builder. setUp resets every
 * shared static, points ActiveSession's two sinks at the states and phases lists, marks the
 * network up and creates the service. Each send delivers an intent as a numbered start command,
 * then settles both the main looper and the service's worker executor, so assertions see finished
 * effects. Tests read the engine shadow, the established VpnConfig, the foreground notification
 * and the recorded events.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Looper;

import com.android.internal.net.VpnConfig;

import io.flutter.embedding.engine.FlutterJNI;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import shadows.EngineShadow;
import shadows.VpnBuilderShadow;
import unnamed.ActiveSession;
import unnamed.AlwaysOnController;
import unnamed.AlwaysOnPrefs;
import unnamed.ChannelTestMessenger;
import unnamed.CoreEngine;
import unnamed.EventSink;
import unnamed.LocalProxyArgs;
import unnamed.PermissionChecker;
import unnamed.TunnelServerRef;
import unnamed.VpnStartConfig;

/** The tunnel service's jobs, with intents sent to it as Android sends them. */
@RunWith(RobolectricTestRunner.class)
public class XashVpnServiceTest {
    private static final String CONFIG = "{\"outbounds\":[{\"tag\":\"proxy\"}]}";
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events sent through ActiveSession.eventSink, such as the state maps for connecting,
     * connected and idle.
     */
    private final List<Object> states = new ArrayList<>();
    /**
     * Events sent through ActiveSession.sink: phase maps with a failure kind and detail, and the
     * userStop event.
     */
    private final List<Object> phases = new ArrayList<>();
    private ServiceController<XashVpnService> controller;
    private XashVpnService service;
    /**
     * Incremented before each startCommand, so every delivery carries a new id, as Android gives
     * them.
     */
    private int startId;

    /**
     * Collects sent events in order; errors and end of stream are ignored, so a test sees only
     * send calls.
     */
    private static EventSink sink(List<Object> into) {
        return new EventSink() {
            @Override public void send(Object event) { into.add(event); }
            @Override public void error(String code, String message, Object details) { }
            @Override public void endOfStream() { }
        };
    }

    @Before
    public void setUp() {
        // Static state survives between tests in one JVM, so every piece is reset before the
        // service is created.
        EngineShadow.reset();
        VpnBuilderShadow.reset();
        AlwaysOnController.state.stop();
        PermissionChecker.tokenHolder.value = null;
        ShadowVpnService.setPrepareResult(null);
        ActiveSession.eventSink = sink(states);
        ActiveSession.sink = sink(phases);
        // The network is up by default; tests that need it down call network(false) themselves.
        network(true);
        controller = Robolectric.buildService(XashVpnService.class).create();
        service = controller.get();
    }

    private void network(boolean up) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setDefaultNetworkActive(up);
        // Going down only clears the default-network flag; going up also gives the active network
        // the internet capability, whose absence fails a start with networkUnavailable.
        if (up) ChannelTestMessenger.network(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * A full START intent built by VpnStartConfig; mtu and token may be null, and a non-null token
     * is matched against PermissionChecker.tokenHolder.
     */
    private Intent start(String appsMode, List<String> apps, Integer mtu, Long token) {
        return new VpnStartConfig(CONFIG, appsMode, new ArrayList<>(apps), "Frankfurt", true, mtu,
                new LocalProxyArgs("0123456789abcdef0123456789abcdef", 10808), new ArrayList<>(List.of("proxy")),
                "https://check.example/", true, token, new TunnelServerRef("sub-1", "Frankfurt")).toIntent(app);
    }

    private static Intent stop() {
        // An explicit STOP intent; the restart extras are added only by the tests that need them.
        return new Intent("shop.xash.STOP").setClassName("shop.xash", XashVpnService.class.getName());
    }

    private void send(Intent intent) throws Exception {
        controller.withIntent(intent).startCommand(0, ++startId);
        settle();
    }

    /** Runs the main thread and the engine worker until both have nothing left to do. */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        // Quiet must hold for three rounds in a row, because work on one side can queue work on
        // the other; the 30 s deadline bounds a test that never settles.
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty task returns only after the worker has run everything queued before it;
            // once the executor is shut down, as after destroy, this step is skipped.
            if (!service.workerExecutor.isShutdown()) service.workerExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            Thread.sleep(5);
            // Any round in which FlutterJNI reports pending work restarts the count.
            quiet = FlutterJNI.idle() ? quiet + 1 : 0;
        }
    }

    private Notification foreground() {
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void startRunsTheEngineOnTheTunnelWithTheConfig() throws Exception {
        send(start("all", List.of(), 1200, null));
        assertEquals(CONFIG, EngineShadow.running.toString());
        // The engine is handed the same descriptor that the service keeps in tunnelFd.
        assertEquals(service.tunnelFd.getFd(), EngineShadow.tunFd);
        // The established MTU here is 1500, not the 1200 carried in the START intent.
        assertEquals(1500, VpnBuilderShadow.established.mtu);
        // Exactly two state events arrive, in this order.
        assertEquals(List.of(Map.of("state", "connecting"), Map.of("state", "connected")), states);
        assertEquals("Frankfurt", CoreEngine.snapshot.server.serverName);
        assertEquals(10808, CoreEngine.snapshot.proxy.port);
        Notification n = foreground();
        assertEquals("xASH Connect", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The stop action is the last action of the foreground notification.
        assertEquals("Отключить", n.actions[n.actions.length - 1].title.toString());
    }

    @Test
    public void tunnelAddressesRoutesAndTheLanBypass() throws Exception {
        VpnConfig config = establish(service.buildVpnBuilder(1400, true, "all", new ArrayList<>()));
        List<String> addresses = new ArrayList<>();
        for (LinkAddress a : config.addresses) addresses.add(ip(a.getAddress(), a.getPrefixLength()));
        assertEquals(List.of(ip("10.254.254.1", 30), ip("fd78:6173:6800::1", 126)), addresses);
        assertEquals(List.of("10.254.254.2"), config.dnsServers);
        assertEquals(1400, config.mtu);
        List<String> routes = routes(config);
        assertTrue(routes.contains(ip("1.0.0.0", 8)) && routes.contains(ip("10.254.254.0", 30)) && routes.contains(ip("::", 0)));
        assertFalse(routes.contains(ip("0.0.0.0", 0)) || routes.contains(ip("10.0.0.0", 8)) || routes.contains(ip("192.168.0.0", 16)));

        routes = routes(establish(service.buildVpnBuilder(1500, false, "all", new ArrayList<>())));
        // With it false, only the two default routes remain, IPv4 first.
        assertEquals(List.of(ip("0.0.0.0", 0), ip("::", 0)), routes);
    }

    @Test
    public void appModesAllowOnlyTheListedOrBypassThem() throws Exception {
        PackageInfo mail = new PackageInfo();
        mail.packageName = "org.example.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        String self = app.getPackageName();
        // In only mode, a list that yields no allowed app returns null instead of a builder: the
        // uninstalled package is dropped and the app's own package is not allowed either.
        assertNull(service.buildVpnBuilder(1500, false, "only", new ArrayList<>(List.of("org.example.gone", self))));
        VpnConfig only = establish(service.buildVpnBuilder(1500, false, "only",
                new ArrayList<>(List.of("org.example.gone", "org.example.mail"))));
        // An uninstalled package is skipped silently when another one remains.
        assertEquals(List.of("org.example.mail"), only.allowedApplications);
        VpnConfig bypass = establish(service.buildVpnBuilder(1500, false, "bypass", new ArrayList<>(List.of("org.example.mail"))));
        // Both bypass and all disallow the app itself, listed first; all ignores the given list.
        assertEquals(List.of(self, "org.example.mail"), bypass.disallowedApplications);
        VpnConfig all = establish(service.buildVpnBuilder(1500, false, "all", new ArrayList<>(List.of("org.example.mail"))));
        assertEquals(List.of(self), all.disallowedApplications);
    }

    /**
     * Reads the config captured by the builder shadow; the returned descriptor is closed at once
     * so no fd is left open.
     */
    private static VpnConfig establish(android.net.VpnService.Builder b) throws Exception {
        b.establish().close();
        return VpnBuilderShadow.established;
    }

    private static List<String> routes(VpnConfig config) {
        List<String> out = new ArrayList<>();
        for (RouteInfo r : config.routes) out.add(ip(r.getDestination().getAddress(), r.getDestination().getPrefixLength()));
        return out;
    }

    /**
     * Printing through InetAddress puts both sides in the same form, so IPv6 literals compare
     * equal however they were written.
     */
    private static String ip(InetAddress address, int prefix) {
        return address.getHostAddress() + "/" + prefix;
    }

    private static String ip(String literal, int prefix) throws Exception {
        return ip(InetAddress.getByName(literal), prefix);
    }

    @Test
    public void stopEndsTheEngineAndTheNotification() throws Exception {
        send(start("all", List.of(), null, null));
        send(stop());
        assertNull(EngineShadow.running);
        // A stop clears tunnelFd, leaves the foreground, stops the service, and ends with an idle
        // state event.
        assertNull(service.tunnelFd);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(Map.of("state", "idle"), states.get(states.size() - 1));
    }

    @Test
    public void restartHoldKeepsTheEngineForThirtySeconds() throws Exception {
        send(start("all", List.of(), null, null));
        // The held token equals the stop's restart_token, so this stop becomes a hold instead of a
        // teardown.
        PermissionChecker.tokenHolder.value = 5L;
        send(stop().putExtra("restart", true).putExtra("restart_token", 5L));
        assertNotNull(EngineShadow.running);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // During the hold the engine keeps running and the notification shows the connecting text.
        assertEquals("Подключение…", foreground().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Advancing the main looper by 30 s with no new start lets the hold expire, which then
        // ends the engine and the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertNull(EngineShadow.running);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationsStopActionTellsDartTheUserStopped() throws Exception {
        send(start("all", List.of(), null, null));
        Notification.Action stopAction = foreground().actions[foreground().actions.length - 1];
        // The last action's pending intent is resent through its saved intent, as a tap on it
        // would deliver.
        send(shadowOf(stopAction.actionIntent).getSavedIntent());
        assertTrue(phases.contains(Map.of("event", "userStop")));
        assertNull(EngineShadow.running);
    }

    @Test
    public void alwaysOnRunsTheHeadlessEngineWhoseStartConnects() throws Exception {
        alwaysOnConnectsThroughTheHeadlessEngine();
    }

    @Test
    public void alwaysOnAfterTheWindowClosedDoesNotWaitForIt() throws Exception {
        // A UI that entered the connect round and then closed leaves no network callback behind,
        // and always-on must then go ahead without waiting for it.
        Start.close(dart.open("call xash/connect enter\n"));
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
        alwaysOnConnectsThroughTheHeadlessEngine();
    }

    private void alwaysOnConnectsThroughTheHeadlessEngine() throws Exception {
        // The headless engine runs alwaysOnMain, whose script calls start with the config; the
        // quotes are escaped to fit inside the script's string.
        dart.entrypoint("alwaysOnMain", "call xash/vpn start {config: \"" + CONFIG.replace("\"", "\\\"") + "\"}\n");
        DeviceKeyStore.install();
        // The bare VpnService action, which Android uses for an always-on start, makes the
        // controller active and yields a START intent marked always_on instead of starting the
        // engine directly.
        send(new Intent("android.net.VpnService").setClassName("shop.xash", XashVpnService.class.getName()));
        assertTrue(AlwaysOnController.state.active);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("shop.xash.START", started.getAction());
        assertTrue(started.getBooleanExtra("always_on", false));

        // Delivering that START runs the engine with the config and ends the always-on session.
        send(started);
        assertEquals(CONFIG, EngineShadow.running.toString());
        assertFalse(AlwaysOnController.state.active);
    }

    @Test
    public void alwaysOnWithoutNetworkWaitsForOne() throws Exception {
        network(false);
        // Without a network, the always-on start stops its state machine, registers netCallback
        // and shows the waiting text.
        send(new Intent("android.net.VpnService").setClassName("shop.xash", XashVpnService.class.getName()));
        assertTrue(AlwaysOnController.state.stopped);
        assertNotNull(service.netCallback);
        assertEquals("Ожидание сети…", foreground().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aStickyRestartResumesAlwaysOnOnlyWhenItWasOn() throws Exception {
        // A null intent is a sticky restart: without the resume flag it stops the service and
        // leaves always-on inactive.
        service.onStartCommand(null, 0, ++startId);
        settle();
        assertFalse(AlwaysOnController.state.active);
        assertTrue(shadowOf(service).isStoppedBySelf());

        AlwaysOnPrefs.setResume(app, true);
        network(false);
        // With resume set and no network, the restart activates always-on, and the enabled flag
        // then reads false.
        service.onStartCommand(null, 0, ++startId);
        settle();
        assertTrue(AlwaysOnController.state.active);
        assertFalse(AlwaysOnPrefs.isEnabled(app));
    }

    @Test
    public void revokeStopsTheTunnelAndReportsIt() throws Exception {
        send(start("all", List.of(), null, null));
        // onRevoke ends the engine and reports a permissionDenied failure with the detail VPN
        // revoked.
        service.onRevoke();
        settle();
        assertNull(EngineShadow.running);
        assertTrue(phases.contains(Map.of("phase", "failed", "failureKind", "permissionDenied", "failureDetail", "VPN revoked")));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void destroyStopsTheEngine() throws Exception {
        send(start("all", List.of(), null, null));
        controller.destroy();
        // destroy shuts the worker down; waiting for it lets the engine stop finish, and it also
        // clears AlwaysOnController.vpnService.
        service.workerExecutor.awaitTermination(10, TimeUnit.SECONDS);
        assertNull(EngineShadow.running);
        assertNull(AlwaysOnController.vpnService);
    }

    @Test
    public void startsThatCannotBuildATunnelFail() throws Exception {
        // A START with no extras at all fails as unknown, with config extra missing.
        send(new Intent("shop.xash.START").setClassName("shop.xash", XashVpnService.class.getName()));
        assertTrue(phases.contains(Map.of("phase", "failed", "failureKind", "unknown", "failureDetail", "config extra missing")));

        // Only mode with nothing but an uninstalled package fails as noAppsSelected; the detail
        // counts the packages sent.
        send(start("only", List.of("org.example.gone"), null, null));
        assertTrue(phases.contains(Map.of("phase", "failed", "failureKind", "noAppsSelected",
                "failureDetail", "no selected package could be allowed (1 sent)")));

        network(false);
        send(start("all", List.of(), null, null));
        assertTrue(phases.contains(Map.of("phase", "failed", "failureKind", "networkUnavailable",
                "failureDetail", "no active network with internet capability")));

        // A restart token that is not the held one drops the start.
        network(true);
        PermissionChecker.tokenHolder.value = 5L;
        send(start("all", List.of(), null, 4L));
        // VpnBuilderShadow.count stays 0 across all four starts, so none of them got as far as
        // establishing a tunnel.
        assertEquals(0, VpnBuilderShadow.count);
        assertNull(EngineShadow.running);
    }
}
