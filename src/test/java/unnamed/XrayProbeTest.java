/*
 * Drives the xray channel's methods end to end under Robolectric. Each test calls through the
 * ChannelTestMessenger rule, which gives back the success value or "error:" plus a code.
 * ProbeClient reaches ProbeService either as ProbeHost installs it or as a fake messenger handed
 * out by the application shadow's bind-service mapping. ProbeClient's context, binding and two
 * breakers are static, so setUp resets them before every test. tearDown closes every descriptor
 * the fake peer duplicated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestMessenger.args;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IMessenger;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.Os;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shadows.ProbeFdShadow;
import shadows.ProbeHost;
import shadows.SocketPairShadow;
import shop.xash.ProbeService;

/** The xray channel's jobs, run in ProbeService over a socket pair, and their errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SocketPairShadow.class, SocketPairShadow.CloseShadow.class, ProbeFdShadow.class})
public class XrayProbeTest {
    private Application app;
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();
    // Descriptors duplicated by the fake peer, kept open while its thread uses them and closed
    // after the test.
    private final List<ParcelFileDescriptor> held = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProbeClient.appContext = app;
        ProbeClient.unbindProbe();
        // Both breakers are static, so each gets an "ok" record and a null state before every
        // test; otherwise crashes counted in one test could open a breaker in the next.
        for (ProbeBreaker b : Arrays.asList(ProbeClient.primaryBreaker, ProbeClient.secondaryBreaker)) {
            b.record("ok", 0, false);
            b.state = null;
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ParcelFileDescriptor pfd : held) pfd.close();
    }

    /** The call's success value, or the error code prefixed with "error:". */
    private Object call(String method, Map<String, Object> args) {
        return dart.answer(ChannelNames.XRAY, method, args);
    }

    /** Binds ProbeService to a peer that reads the request, writes the 'A' frame, then dies or stalls. */
    private void peer(boolean stall) {
        android.os.IBinder binder = new IMessenger.Stub() {
            @Override
            public void send(Message msg) throws RemoteException {
                ParcelFileDescriptor pfd;
                try {
                    // The request's descriptor arrives as the "fd" parcelable and is duplicated,
                    // so the peer holds its own copy that it can close or keep open whatever the
                    // sender does with its copy.
                    pfd = ParcelFileDescriptor.dup(((ParcelFileDescriptor) msg.getData().getParcelable("fd")).getFileDescriptor());
                } catch (IOException e) {
                    throw new RemoteException(e.getMessage());
                }
                held.add(pfd);
                new Thread(() -> {
                    try {
                        // Reads up to 64 bytes of the request, then writes the 'A' frame; closing
                        // afterwards makes the probe look crashed, and keeping the descriptor open
                        // makes it look stalled.
                        Os.read(pfd.getFileDescriptor(), new byte[64], 0, 64);
                        Os.write(pfd.getFileDescriptor(), new byte[]{65, 0, 0, 0x12, 0x34}, 0, 5);
                        if (!stall) pfd.close();
                    } catch (Exception ignored) {
                    }
                }).start();
            }
        };
        // Any bindService for ProbeService's intent now receives this binder, so ProbeClient talks
        // to the fake peer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ProbeService.class),
                new ComponentName(app, ProbeService.class), binder);
    }

    @Test
    public void pingServersMeasuresConnects() throws Exception {
        ProbeHost.install(app);
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String request = "[{\"address\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}]";
            JSONArray ms = new JSONArray((String) call("pingServers", args("request", request, "url", "http://127.0.0.1/", "timeout", 2)));
            assertEquals(1, ms.length());
            assertTrue(ms.getLong(0) >= 0);
        }
    }

    @Test
    public void badArgumentsAreRefused() throws Exception {
        ProbeHost.install(app);
        assertEquals("error:badArguments", call("pingServers", args("request", "[]", "url", "u")));
        assertEquals("error:badArguments", call("pingServers", args("url", "u")));
        // The JSON is valid, one number padded with 8 MiB of spaces, so the refusal comes from the
        // request's size, not its syntax.
        char[] big = new char[8 * 1024 * 1024];
        Arrays.fill(big, ' ');
        assertEquals("error:badArguments", call("checkConfigs", args("request", "[1" + new String(big) + "]")));
        assertEquals("error:badArguments", call("debugFault", args("kind", "panic")));
    }

    @Test
    public void unbindableProbeIsUnavailable() throws Exception {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ProbeService.class));
        assertEquals("error:probeUnavailable", call("xrayVersion", null));
    }

    @Test
    public void stalledProbeTimesOut() throws Exception {
        peer(true);
        long start = System.currentTimeMillis();
        // The peer never closes, so the call can only end in probeTimeout, and the elapsed-time
        // check requires that wait to last at least nine seconds.
        assertEquals("error:probeTimeout", call("pingServers", args("request", "[{}]", "url", "u", "timeout", 0)));
        assertTrue(System.currentTimeMillis() - start >= 9_000);
    }

    @Test
    public void breakerOpensAfterFiveCrashesForBatchesOnly() throws Exception {
        peer(false);
        // Each call's peer answers one frame and closes, which comes back as probeCrashed; five of
        // these in a row open the breaker.
        for (int i = 0; i < 5; i++) assertEquals("error:probeCrashed", call("xrayVersion", null));
        // With the breaker open, a two-item batch is refused outright, while a single-item request
        // still reaches the probe and crashes again.
        assertEquals("error:probeBreakerOpen", call("checkConfigs", args("request", "[1,2]")));
        assertEquals("error:probeCrashed", call("checkConfigs", args("request", "[1]")));
    }
}
