/*
 * Tests the health and network-zone logic that NetWatcher keeps in process-wide static state. For
 * that reason setUp and tearDown reset healthStats, the app context, the check service and the
 * pending check around every test. capture is a main-looper Handler that records each posted
 * Runnable instead of running it, which lets check read the result a TunnelHealthCheck would
 * deliver. Some tests call HealthStats and HealthTracker directly and inspect the returned effect
 * lists by position. Others run TunnelHealthMonitor and check the notifications it posts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadows.EngineShadow;

/** The rules under tunnel health and the network zone (vpn_core.md §4.3-4.4). */
@RunWith(RobolectricTestRunner.class)
public class HealthRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> posted = new ArrayList<>();
    /**
     * Handler's post methods all end in sendMessageAtTime, so overriding it catches them all. The
     * callback is kept and true is returned, so the message counts as queued.
     */
    private final Handler capture = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            posted.add(msg.getCallback());
            return true;
        }
    };

    @Before
    public void setUp() {
        EngineShadow.reset();
        NetWatcher.appContext = app;
        NetWatcher.netCheckService = null;
        NetWatcher.pendingCheck = null;
        // The notification permission is granted so that posted notices actually reach the shadow
        // NotificationManager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        reset(NetWatcher.healthStats);
    }

    /** The zone machine is process-wide: each test starts from a quiet one. */
    public static void reset(HealthStats stats) {
        stats.active = false;
        stats.status = null;
        stats.connection.enabled = false;
        stats.notifySettings = new NotifySettings(true, false, true);
        stats.checkInFlight = false;
        stats.deadline = null;
        stats.snapshot = new NetSnapshot(null, FilterMode.UNKNOWN);
        stats.networkType = ProbeStatus.NONE;
    }

    @After
    public void tearDown() {
        reset(NetWatcher.healthStats);
        NetWatcher.appContext = null;
        NetWatcher.netCheckService = null;
        NetWatcher.pendingCheck = null;
    }

    /**
     * Builds an ErrorInfo with an empty status and two ProbeResults whose flags are outside and
     * whitelisted, each with 100 as the second value.
     */
    private static ErrorInfo measured(boolean outside, boolean whitelisted) {
        return new ErrorInfo("", new ProbeResult(outside, 100), new ProbeResult(whitelisted, 100));
    }

    @Test
    public void zoneModesNoticesAndTheirLimits() {
        // Both a noNetwork status and a measure where neither probe passes count as OFFLINE.
        assertEquals(FilterMode.OFFLINE, CollectionUtils.stateOf(new ErrorInfo("noNetwork", null, null)));
        assertEquals(FilterMode.OFFLINE, CollectionUtils.stateOf(measured(false, false)));

        HealthStats stats = new HealthStats(new NetRules());
        stats.start(new NotifySettings(true, true, true));
        // Only the whitelisted probe passing gives WHITELISTS. The fourth effect is the zone
        // notice, shown with consent the first time.
        List<NetEffect> in = stats.onCheck(1000, measured(false, true), 0);
        assertEquals(FilterMode.WHITELISTS, ((PublishEvent) in.get(0)).status);
        HealthStatusEvent notice = (HealthStatusEvent) in.get(3);
        assertEquals(ZoneMode.OPEN_TO_FIND, notice.status);
        assertTrue(notice.consent);
        // Once outside is reachable again, the zone is left: the result holds both the reset and
        // the zone-off effects.
        List<NetEffect> out = stats.onCheck(2000, measured(true, true), 0);
        assertTrue(out.contains(ResetEvent.INSTANCE) && out.contains(ZoneOffEffect.INSTANCE));
        // Within 30 minutes the zone notice comes back silent.
        assertFalse(((HealthStatusEvent) stats.onCheck(3000, measured(false, true), 0).get(3)).consent);
        // A check of an older generation changes nothing.
        stats.generation++;
        // With generation moved on, the check's first effect is no longer a publish, and the
        // snapshot keeps WHITELISTS.
        assertFalse(stats.onCheck(4000, measured(true, false), 0).get(0) instanceof PublishEvent);
        assertEquals(FilterMode.WHITELISTS, stats.snapshot.mode);
        // Turning zone notices off removes the one shown; server notices off cancels notice 6.
        List<NetEffect> off = stats.applyNotify(new NotifySettings(false, false, false));
        assertTrue(off.contains(ResetEvent.INSTANCE) && off.contains(HealthCancelEffect.INSTANCE));
        // While a check runs, no timeout is scheduled.
        stats.deadline = 5000L;
        stats.checkInFlight = true;
        List<NetEffect> timers = new ArrayList<>();
        stats.collectTimers(6000, timers);
        assertSame(CancelTimeoutEffect.INSTANCE, timers.get(0));
    }

    @Test
    public void serverDownShowsTheZoneNoticeUnderWhitelistsElseNotice6() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        HealthStats stats = NetWatcher.healthStats;
        // Runnable::run runs handed-off work inline on the test thread, so handleEvents has
        // finished before the asserts run.
        TunnelHealthMonitor monitor = new TunnelHealthMonitor(app, capture, Runnable::run, false, "Frankfurt",
                new ArrayList(), "https://check.example/", null, null, null);
        stats.active = true;
        stats.notifySettings = new NotifySettings(true, false, true);
        stats.connection.enabled = true;
        // With connection enabled, the event posts notice 7 and sets status SERVER_DOWN, while
        // notice 6 stays absent.
        monitor.handleEvents(List.of(new ConnectivityEvent(true)));
        Notification zone = shadowOf(nm).getNotification(7);
        assertEquals("В сети действуют белые списки, сервер не отвечает – откройте Veltro Link",
                zone.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ZoneMode.SERVER_DOWN, stats.status);
        assertNull(shadowOf(nm).getNotification(6));

        stats.connection.enabled = false;
        // With connection disabled, the same kind of notice moves to id 6.
        monitor.handleEvents(List.of(new ConnectivityEvent(false)));
        assertNotNull(shadowOf(nm).getNotification(6));
        nm.cancel(6);
        // With the third NotifySettings flag false, notice 6 is not posted again after being
        // cancelled.
        stats.notifySettings = new NotifySettings(true, false, false);
        monitor.handleEvents(List.of(new ConnectivityEvent(true)));
        assertNull(shadowOf(nm).getNotification(6));
    }

    private ProbeStatus check(ErrorInfo network) throws Exception {
        // Sets up a pending check whose result is already filled in, for the current generation.
        // Another thread counts down its latch about 50 ms later. The verdict is read from the
        // first captured Runnable, a ResultDispatchTask whose callback target holds the
        // ProbeStatus.
        NetCheck pending = new NetCheck(0, NetWatcher.healthStats.generation);
        pending.result = network;
        NetWatcher.pendingCheck = pending;
        NetWatcher.netCheckService = new NetCheckService(null, null, null);
        new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            pending.latch.countDown();
        }).start();
        TunnelHealthMonitor monitor = new TunnelHealthMonitor(app, capture, Runnable::run, false, "", new ArrayList(),
                "https://check.example/", null, null, null);
        posted.clear();
        new TunnelHealthCheck(monitor, new ArrayList<>(List.of("proxy")), "https://check.example/", 1).run();
        return (ProbeStatus) ((ResultDispatchTask) posted.get(0)).callback.target;
    }

    @Test
    public void aFailedTunnelIsClassifiedByTheDirectNetwork() throws Exception {
        // A noNetwork status gives NO_NETWORK. Outside failing with whitelisted passing gives
        // SERVER_DOWN, and outside passing with whitelisted failing gives NO_INTERNET. An unknown
        // status gives FAILED.
        assertEquals(ProbeStatus.NO_NETWORK, check(new ErrorInfo("noNetwork", null, null)));
        assertEquals(ProbeStatus.SERVER_DOWN, check(new ErrorInfo("", new ProbeResult(false, 0), new ProbeResult(true, 2000))));
        assertEquals(ProbeStatus.NO_INTERNET, check(new ErrorInfo("", new ProbeResult(true, 2001), new ProbeResult(false, 0))));
        assertEquals(ProbeStatus.FAILED, check(new ErrorInfo("unknown", null, null)));
    }

    @Test
    public void verdictsRaiseAndClearTheServerNoticeAndStaleOnesAreDropped() {
        HealthTracker tracker = new HealthTracker(false);
        tracker.resumable = true;
        tracker.status = ProbeStatus.OK;
        ArrayList events = new ArrayList();
        // Enqueuing hands out sequence 1, so a result carrying sequence 2 is stale and returns the
        // shared EmptyList.
        tracker.enqueueProbes(0, EmptyList.INSTANCE, events);
        assertEquals(1, ((ProbeResultEvent) events.get(0)).seq);
        assertSame(EmptyList.INSTANCE, tracker.buildResult(2, ProbeStatus.OK, 0, 10));

        // SERVER_DOWN for sequence 1 sets NOT_RESPONDING, raises a connectivity event, arms the
        // next check and sets needsStop. Its delay of 14 990 is the 15 000 retry less the 10 that
        // passed between times 0 and 10.
        List failed = tracker.buildResult(1, ProbeStatus.SERVER_DOWN, 0, 10);
        assertEquals(ConnectionState.NOT_RESPONDING, ((NetworkChangeEvent) failed.get(1)).config);
        assertTrue(failed.get(2) instanceof ConnectivityEvent);
        // A failed check is retried after 15 s, a passed one after a minute.
        assertEquals(14_990L, ((DelayArm) failed.get(3)).delayMs);
        assertTrue(tracker.needsStop);

        events.clear();
        // probe hands out sequence 2. An OK from 20 000 to 20 010 sets CONNECTED, cancels the
        // server notice and arms 60 000 - 10 = 59 990.
        tracker.probe(20_000, events);
        List ok = tracker.buildResult(2, ProbeStatus.OK, 20_000, 20_010);
        assertEquals(ConnectionState.CONNECTED, ((NetworkChangeEvent) ok.get(0)).config);
        assertSame(NotificationCancelEvent.INSTANCE, ok.get(1));
        assertEquals(59_990L, ((DelayArm) ok.get(2)).delayMs);
    }

    @Test
    public void aCheckBeforeInitIsDoneAndAStaleOneGivesItsWaitersNothing() {
        // With no check service, startNetCheck returns a check that is already counted down and
        // already has a result.
        NetWatcher.netCheckService = null;
        NetCheck early = NetWatcher.startNetCheck();
        assertEquals(0, early.latch.getCount());
        assertNotNull(early.result);

        // A check one generation behind is dropped from pendingCheck. Its result is set to status
        // "unknown" in place of the measured one it was given.
        NetCheck stale = new NetCheck(0, NetWatcher.healthStats.generation - 1);
        NetWatcher.pendingCheck = stale;
        NetWatcher.onCheckDone(stale, measured(true, false), null);
        assertNull(NetWatcher.pendingCheck);
        assertEquals("unknown", stale.result.status);
    }
}
