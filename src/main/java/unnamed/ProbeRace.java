/*
 * Holds the shared state of one race: the start time read from the settings' clock at
 * construction, a latch for the first attempt and one for the end, the count of attempts still
 * out, a cancel flag, and the winner's time. probe makes one blocking connect and reports only
 * whether it succeeded. The socket is closed on leaving the try block, whether or not the connect
 * worked.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One race of TCP connects to several hosts, one DeferredTask attempt each: the first host that
 * connects wins, and winnerElapsed keeps its time on the settings' clock (-1 while none has).
 */
public final class ProbeRace {
    public final Settings settings;
    public final long startTime;
    public final CountDownLatch firstAttempt = new CountDownLatch(1);
    public final CountDownLatch done = new CountDownLatch(1);
    public final AtomicLong winnerElapsed = new AtomicLong(-1L);
    public final AtomicInteger remaining;
    public volatile boolean cancelled;

    public ProbeRace(Settings settings, int attempts) {
        this.settings = settings;
        // Starts at the attempt count passed in.
        this.remaining = new AtomicInteger(attempts);
        // The clock's result is cast to Number, so it must return a numeric value; any other type
        // throws here.
        this.startTime = ((Number) settings.clock.invoke()).longValue();
    }

    public boolean probe(String host) {
        try (Socket socket = new Socket()) {
            // The connect waits at most timeoutMs, and a timeoutMs of 0 waits without limit. A
            // timeout, a refusal or an unknown host all arrive as IOException subclasses and give
            // false.
            socket.connect(new InetSocketAddress(host, settings.port), settings.timeoutMs);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The port and connect timeout of every attempt, and the clock that times the race. */
    public static final class Settings {
        public final EngineWork clock;
        public final int port;
        public final int timeoutMs;

        public Settings(EngineWork clock, int port, int timeoutMs) {
            this.clock = clock;
            this.port = port;
            this.timeoutMs = timeoutMs;
        }
    }
}
