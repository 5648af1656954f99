/*
 * Runs probe calls from the app process against ProbeService. invokeProbe checks the arguments,
 * builds a binary request, checks a per-kind breaker before multi-item requests, and binds the
 * service when no messenger is connected. Each attempt creates a fresh Unix socket pair, passes
 * one end to the service through the bound Messenger, writes the request on the other end, and
 * reads framed replies in readReply under a poll and time budget. The reply, crash, timeout or
 * unreachable result becomes an Outcome; success, crash and timeout results are recorded in the
 * breaker, and each call logs once through logProbe. Bind state is shared by all callers under
 * bindLock, and killProbe and unbindProbe reset it so the next call binds again.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

import shop.xash.ProbeService;

/**
 * Sends a framed request ([1][kindU8][timeoutU32][nameLenU32][methodName][argsLenU32][argsJson])
 * to ProbeService over one end of a socketpair handed across via a Messenger, and maps the
 * framed reply to an {@link Outcome}.
 */
public abstract class ProbeClient {

    public static final ExecutorService workerExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    /**
     * Runs the pre-Q write watchdogs scheduled by writeWithTimeout, one at a time on a single
     * thread.
     */
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));
    public static final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Must be set before invokeProbe is called: binding, unbinding and every ActivityManager
     * lookup go through this context.
     */
    public static Context appContext;

    // Bind state, guarded by bindLock.
    public static boolean bindRequested;
    /**
     * A non-null snapshot lets invokeProbe skip binding and send at once; unbindProbe resets it to
     * null.
     */
    public static Messenger probeMessenger;
    public static boolean probeReady;
    public static final Object bindLock = new Object();

    // Kind 1 requests use the primary breaker, all other kinds the secondary one.
    public static final ProbeBreaker primaryBreaker = new ProbeBreaker(5);
    public static final ProbeBreaker secondaryBreaker = new ProbeBreaker(5);
    // Polled while waiting for the service to connect; false ends the wait.
    public static final ArrayBlockingQueue<Boolean> replyQueue = new ArrayBlockingQueue<>(1);

    /**
     * The same instance is passed to bindService and unbindService, which Android requires for an
     * unbind to match its bind.
     */
    public static final ProbeServiceConnection serviceConnection = new ProbeServiceConnection();

    /**
     * Invokes a probe method, blocking the calling thread until result or timeout.
     *
     * @param requestKind  kinds 1 and 2 need a non-empty JSON array in argsJson, else badArguments.
     */
    public static Outcome invokeProbe(int requestKind, int timeoutSeconds, String argsJson, String methodName) {
        // Every Throwable, including InterruptedException from the bind wait, is rethrown
        // unchanged through sneakyThrow, so the method declares no checked exceptions.
        try {
            // Start time for the ms field of the log line, taken from elapsedRealtime so that
            // wall-clock changes do not affect it.
            long enqueuedMs = SystemClock.elapsedRealtime();
            Integer itemCount = null;
            // For kinds 1 and 2, the item count is the length of the JSON array. Invalid JSON or
            // an empty array leaves itemCount null. Every other kind counts as one item.
            if (requestKind == 1 || requestKind == 2) {
                try {
                    JSONArray argsArray = new JSONArray(argsJson);
                    if (argsArray.length() != 0) {
                        itemCount = argsArray.length();
                    }
                } catch (JSONException e) {
                }
            } else {
                itemCount = 1;
            }
            // Example: kind 1 with argsJson "[]" or "{}" returns badArguments before anything is
            // encoded, and the log shows items=0 bytes=0.
            if (itemCount == null) {
                Outcome result = new ErrorOutcome("badArguments");
                logProbe(requestKind, 0, 0, enqueuedMs, result);
                return result;
            }
            int items = itemCount;
            Charset charset = TextCharsets.utf8;
            byte[] methodNameBytes = methodName.getBytes(charset);
            byte[] argsJsonBytes = argsJson.getBytes(charset);
            // There are 14 header bytes: tag, kind, timeout at 2, name length at 6, and args
            // length right after the name. For methodName "run" and argsJson "[1]" the total is
            // 3+14+3=20, the args length sits at offset 13 and the args start at 17.
            int totalSize = methodNameBytes.length + 14 + argsJsonBytes.length;
            byte[] requestMessage = new byte[totalSize];
            requestMessage[0] = (byte) 1;
            requestMessage[1] = (byte) (requestKind);
            PermissionChecker.writeInt(requestMessage, 2, timeoutSeconds);
            PermissionChecker.writeInt(requestMessage, 6, methodNameBytes.length);
            System.arraycopy(methodNameBytes, 0, requestMessage, 10, methodNameBytes.length);
            PermissionChecker.writeInt(requestMessage, (methodNameBytes.length + 10), argsJsonBytes.length);
            System.arraycopy(argsJsonBytes, 0, requestMessage, (methodNameBytes.length + 14), argsJsonBytes.length);

            // Oversized requests are rejected before any bind or socket work, and the log records
            // the full encoded size, header included.
            if (totalSize > ProbeService.MAX_FIELD) {
                Outcome result = new ErrorOutcome("badArguments");
                logProbe(requestKind, items, totalSize, enqueuedMs, result);
                return result;
            }
            // Reply budget in seconds, at least 10. Kind 1 with timeoutSeconds 30 gives
            // 30*2+10=70, kind 2 with 3 items gives 3*2+10=16, other kinds count one item and get
            // 12, and kind 1 with timeout 0 still gets 10.
            int perAttemptReplySeconds = Math.max(10, ((requestKind == 1 ? (timeoutSeconds * 2) : items * 2) + 10));
            ProbeBreaker breaker = (requestKind == 1) ? primaryBreaker : secondaryBreaker;
            // The breaker is checked only for requests with more than one item. Single-item
            // requests still record into it, with singleItem passed along.
            boolean singleItem = (items <= 1);
            // Because of this guard, single-item requests are sent even while the breaker is open.
            if (!singleItem) {
                String breakerBlockReason = null;
                {
                    // Check breakers: if tripped and still open → return probeBreakerOpen.
                    long now = SystemClock.elapsedRealtime();
                    // state holds the elapsedRealtime at which the breaker opened, or null while
                    // it is closed.
                    Long openedAt = (Long) breaker.state;
                    if (openedAt != null) {
                        // The breaker stays open for 60 seconds from that time. A multi-item
                        // request arriving 61 seconds later clears state and goes ahead.
                        boolean stillOpen = now - openedAt < 60000L;
                        if (stillOpen) {
                            breakerBlockReason = "probeBreakerOpen";
                        } else {
                            // Cooldown elapsed; close the breaker.
                            breaker.state = null;
                            breakerBlockReason = null;
                        }
                    } else {
                        breakerBlockReason = null;
                    }
                }
                if (breakerBlockReason != null) {
                    Outcome result = new ErrorOutcome(breakerBlockReason);
                    logProbe(requestKind, items, totalSize, enqueuedMs, result);
                    return result;
                }
            }
            // --- Send with service lifecycle ---
            // Retry once when the probe could not be reached. If the retry also fails, return
            // probeUnavailable.
            boolean sendRetryDone = false;
            ReadResult sendResult;
            // At most two passes run. The first unreachable result kills and unbinds the probe,
            // sets sendRetryDone and loops to bind afresh; a second unreachable result returns
            // probeUnavailable.
            while (true) {
                Messenger messengerSnapshot = null;
                boolean waitForBind = false;
                // Decides under bindLock whether to use the current messenger, wait for a bind
                // another call already requested, or start a new bind. When probeReady is true but
                // probeMessenger is null, nothing is waited for and the pass fails as unreachable.
                synchronized (bindLock) {
                    messengerSnapshot = probeMessenger;
                    if (messengerSnapshot == null) {
                        if (!probeReady) {
                            if (bindRequested) {
                                waitForBind = true;
                            } else {
                                // Emptied before binding, so that a value left over from an
                                // earlier bind cannot end the wait below.
                                replyQueue.clear();
                                boolean bindResult = false;
                                try {
                                    bindResult = appContext.bindService(new Intent(appContext, ProbeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                                } catch (SecurityException e) {
                                }
                                // The flag is set even when bindService returned false or threw.
                                // In that case no wait happens, the pass fails, and the killProbe
                                // that follows unbinds and clears the flag.
                                bindRequested = true;
                                waitForBind = bindResult;
                            }
                        }
                    }
                }
                // Waits for up to ten one-second polls. After each poll probeMessenger is reread
                // under bindLock, so a connect that lands between polls is picked up even if
                // nothing was queued.
                int polls = 0;
                if (waitForBind) {
                    while (polls < 10) {
                        Boolean readyResult = replyQueue.poll(1000, TimeUnit.MILLISECONDS);
                        polls++;
                        if (CollectionUtils.areEqual(readyResult, false)) {
                            break;
                        }
                        synchronized (bindLock) {
                            messengerSnapshot = probeMessenger;
                        }
                        if (messengerSnapshot != null) {
                            break;
                        }
                    }
                }
                // If there is still no messenger, whether because the bind failed, a false was
                // queued or all ten polls came back empty, the pass counts as unreachable.
                if (messengerSnapshot == null) {
                    sendResult = NullTarget.INSTANCE;
                } else {
                    // Create socketpair for this request.
                    FileDescriptor parentFd = new FileDescriptor();
                    FileDescriptor childFd = new FileDescriptor();
                    boolean socketOpened;
                    try {
                        // Each attempt gets its own connected pair. childFd goes to the service,
                        // and parentFd stays here to carry the request and the reply.
                        Os.socketpair(OsConstants.AF_UNIX, OsConstants.SOCK_STREAM, 0, parentFd, childFd);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Bound blocking writes to a dead peer.
                            CompatBuilder.setSendTimeout(parentFd, CompatBuilder.defaultSendTimeout());
                        }
                        socketOpened = true;
                    } catch (ErrnoException e) {
                        socketOpened = false;
                    }
                    if (!socketOpened) {
                        sendResult = NullTarget.INSTANCE;
                    } else {
                        // A failure to pass the descriptor or to write the request reports the
                        // service as unreachable, so the outer loop can retry once.
                        try {
                            // Send fd.
                            if (!sendFd(messengerSnapshot, childFd)) {
                                sendResult = NullTarget.INSTANCE;
                            // Write the request to the parent fd.
                            } else if (!writeWithTimeout(parentFd, requestMessage)) {
                                sendResult = NullTarget.INSTANCE;
                            } else {
                                // Read the reply.
                                sendResult = readReply(parentFd, perAttemptReplySeconds);
                            }
                        } finally {
                            // Closing here covers every exit path, including sendFd returning
                            // early before it closes childFd itself.
                            closeQuietly(parentFd);
                            closeQuietly(childFd);
                        }
                    }
                }
                // Inspect sendResult exactly once here.
                if (sendResult instanceof NullTarget) {
                    // Runs on every unreachable pass, so the retry starts from a clean bind.
                    killProbe(0);
                    String sendReturnReason = null;
                    if (sendRetryDone) {
                        sendReturnReason  = "probeUnavailable";
                    }
                    if (sendReturnReason != null) {
                        Outcome result = new ErrorOutcome(sendReturnReason);
                        logProbe(requestKind, items, totalSize, enqueuedMs, result);
                        return result;
                    }
                    sendRetryDone = true;
                    continue;
                }
                break;
            }
            // --- Map reply to result ---
            Outcome result;
            // Only a status of 0 is recorded in the breaker. Status 2 and any other status return
            // errors without a breaker record.
            if (sendResult instanceof ReplyResult) {
                ReplyResult reply = (ReplyResult) sendResult;
                if (reply.status == 0) {
                    breaker.record("ok", SystemClock.elapsedRealtime(), singleItem);
                    result = new SuccessOutcome(reply.body);
                } else if (reply.status == 2) {
                    result = new ErrorOutcome("badArguments");
                } else {
                    result = new ErrorOutcome("engineFailed");
                }
                // A reply flagged for teardown goes through killProbe with the reply's signal
                // value, and killProbe unbinds, so the next call binds again.
                if (reply.teardown) {
                    killProbe(reply.signal);
                }
            } else if (sendResult instanceof CrashResult) {
                // readReply returns a crash only when the socket hit an error or end of file after
                // a length frame had set a non-zero value.
                int crashPid = ((CrashResult) sendResult).pid;
                // Give a pending connect up to 2s to land, then drop the binding.
                int waited = 0;
                // Checks probeReady at most twice, with a one-second sleep between checks. An
                // interrupt sets the thread's flag again and the wait goes on.
                while (waited < 2) {
                    boolean ready;
                    synchronized (bindLock) {
                        ready = probeReady;
                    }
                    if (ready) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    waited++;
                }
                // Unbinds in every case, so the next call starts a fresh bind.
                unbindProbe();
                // Look up the latest exit record of the crashed probe, trying twice.
                ArrayList<Pair> exitRecords = new ArrayList<>(2);
                // The second attempt, one second later, runs only if the first found no record.
                // Below Android R no record is ever found, so classification falls back to the PID
                // check below.
                for (int attempt = 0; attempt < 2; attempt++) {
                    if (attempt > 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    Pair exitRecord = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ActivityManager am = appContext.getSystemService(ActivityManager.class);
                        if (am != null) {
                            List<ApplicationExitInfo> exits = null;
                            try {
                                exits = ExitInfoReader.getHistoricalExitInfos(am, crashPid);
                            } catch (Exception e) {
                            }
                            if (exits != null) {
                                // Only the first entry of the returned list is used.
                                ApplicationExitInfo info = exits.isEmpty() ? null : exits.get(0);
                                if (info != null) {
                                    exitRecord = new Pair(info.getReason(), info.getStatus());
                                }
                            }
                        }
                    }
                    exitRecords.add(exitRecord);
                    if (exitRecord != null) {
                        break;
                    }
                }
                // Exit reasons: 1 exit-self, 2 signaled, 3 low memory, 4/5 crash,
                // 9 excessive resource use, 14 freezer.
                String crashReason = "";
                // Only the first non-null record is classified, because the break ends the loop
                // after it. Reason 2 with a status that is neither 9 nor in CRASH_CODES, or any
                // reason not listed, leaves crashReason empty.
                for (Pair exitRecord : exitRecords) {
                    if (exitRecord == null) {
                        continue;
                    }
                    int reason = ((Number) exitRecord.first).intValue();
                    int status = ((Number) exitRecord.second).intValue();
                    if (reason == 1 || reason == 4 || reason == 5) {
                        crashReason = "probeCrashed";
                    } else if (reason == 2) {
                        if (status == 9) {
                            crashReason = "probeKilled";
                        } else if (ProbeCodes.CRASH_CODES.contains(status)) {
                            crashReason = "probeCrashed";
                        }
                    } else if (reason == 3 || reason == 9 || reason == 14) {
                        crashReason = "probeKilled";
                    }
                    break;
                }
                // When nothing was classified, a probe process still running under the crashed PID
                // is taken as killed.
                if (crashReason.equals("") && findProbePid() == crashPid) {
                    crashReason = "probeKilled";
                }
                // verdict.state is what the breaker records and verdict.reason is what the caller gets. With
                // no classification, the two differ.
                CrashVerdict verdict;
                if (crashReason.equals("probeCrashed")) {
                    verdict = new CrashVerdict("probeCrashed", "probeCrashed", 23, false);
                } else if (crashReason.equals("probeKilled")) {
                    verdict = new CrashVerdict("probeKilled", "probeKilled", 23, false);
                } else {
                    verdict = new CrashVerdict("probeKilled", "probeCrashed", 23, false);
                }
                // Example: with no exit record and no live probe, the breaker records probeKilled
                // while the caller receives probeCrashed.
                breaker.record((String) (verdict.state), SystemClock.elapsedRealtime(), singleItem);
                result = new ErrorOutcome((String) (verdict.reason));
            } else if (sendResult instanceof TimeoutResult) {
                // killProbe kills the process only when the value passed is 0 or equals the
                // probe's PID, and it unbinds either way.
                killProbe(((TimeoutResult) sendResult).signal);
                breaker.record("probeTimeout", SystemClock.elapsedRealtime(), singleItem);
                result = new ErrorOutcome("probeTimeout");
            } else if (sendResult.equals(NullTarget.INSTANCE)) {
                result = new ErrorOutcome("probeUnavailable");
            } else {
                throw new IllegalStateFailure(); // exhaustive sealed-union match
            }
            logProbe(requestKind, items, totalSize, enqueuedMs, result);
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes one info line per call. ms is the time since invokeProbe started, and status is "ok"
     * or the error code. Any Outcome other than these two subtypes throws.
     */
    public static void logProbe(int kind, int items, int bytes, long enqueuedMs, Outcome result) {
        String status;
        if (result instanceof SuccessOutcome) {
            status = "ok";
        } else {
            if (!(result instanceof ErrorOutcome)) {
                throw new IllegalStateFailure();
            }
            status = ((ErrorOutcome) result).code;
        }
        Log.i("ProbeClient", ("kind=" + kind + " items=" + items + " bytes=" + bytes + " ms=" + (SystemClock.elapsedRealtime() - enqueuedMs) + " status=" + status));
    }

    /**
     * Reads until it gets a final message, an invalid or unknown frame, end of file, an error, or
     * an exhausted budget. It returns ReplyResult for a final frame, NullTarget when failure comes
     * before any non-zero length frame, and CrashResult or TimeoutResult once such a frame has set
     * extraMs.
     */
    public static ReadResult readReply(FileDescriptor socket, int perAttemptReplySeconds) throws InterruptedIOException {
        StructPollfd[] pollFds = new StructPollfd[1];
        StructPollfd fd = new StructPollfd();
        fd.fd = socket;
        fd.events = (short) OsConstants.POLLIN;
        pollFds[0] = fd;
        byte[] readBuffer = new byte[16384];
        byte[] reassemblyBuffer = new byte[0];
        // Tracks counted polls, reads, bytes and elapsed time against pollLimit and eofMs. The
        // starting limits come from ReadClock and are extended once when a length frame arrives.
        ReadBudget budget = new ReadBudget(new ReadClock(4));
        // Holds the value of the first non-zero length frame. A non-zero value turns later
        // failures from NullTarget into CrashResult or TimeoutResult.
        int extraMs = 0;
        int reassemblyUsed = 0;
        while (true) {
            budget.refresh();
            // Checked before every poll, including after EINTR and idle polls, so the loop ends as
            // soon as either limit is reached.
            if (budget.polls >= budget.pollLimit || budget.elapsedMs >= budget.eofMs) {
                return extraMs == 0 ? NullTarget.INSTANCE : new TimeoutResult(extraMs);
            }
            fd.revents = 0;
            int pollReturn;
            try {
                // Each poll waits at most one second, so with no data each idle second adds one to
                // polls.
                pollReturn = Os.poll(pollFds, 1000);
            } catch (ErrnoException e) {
                if (e.errno == OsConstants.EINTR) { // Count as a poll so repeated signals use up the budget.
                    budget.polls += 1;
                    continue;
                }
                return extraMs == 0 ? NullTarget.INSTANCE : new CrashResult(extraMs);
            }
            if (pollReturn == 0) {
                // Poll idle — no data yet.
                budget.polls += 1;
                continue;
            }
            int bytesRead = -1;
            try {
                bytesRead = Os.read(socket, readBuffer, 0, 16384);
            } catch (ErrnoException e) {
                bytesRead = -1;
            }
            // A read of zero bytes after POLLIN means end of file: the service closed its end.
            if (bytesRead <= 0) {
                // EOF or read error.
                return (extraMs != 0) ? new CrashResult(extraMs) : NullTarget.INSTANCE;
            }
            budget.reads += 1;
            budget.bytes += bytesRead;
            if (budget.bytes < budget.reads * 1024L) { // under 1 KiB per read on average counts as an idle poll
                budget.polls += 1;
            }
            // Append the freshly-read chunk to the reassembly buffer (grow geometrically if needed).
            if (bytesRead > 0) {
                int neededForAppend = reassemblyUsed + bytesRead;
                if (neededForAppend > reassemblyBuffer.length) {
                    // Capacity starts at 16384 and doubles until the data fits. With 16000 bytes
                    // held and 16384 just read, 32384 bytes are needed and the buffer grows to
                    // 32768. Past Integer.MAX_VALUE/2 the capacity jumps straight to the exact
                    // need, which avoids overflow.
                    int newCapacity = Math.max(reassemblyBuffer.length, 16384);
                    while (newCapacity < neededForAppend) {
                        newCapacity = (newCapacity > Integer.MAX_VALUE / 2) ? neededForAppend : newCapacity * 2;
                    }
                    reassemblyBuffer = Arrays.copyOf(reassemblyBuffer, newCapacity);
                }
                System.arraycopy(readBuffer, 0, reassemblyBuffer, reassemblyUsed, bytesRead);
                reassemblyUsed += bytesRead;
            }
            // Parse frames from the start of the buffer; a length frame ('A') is consumed and
            // extends the deadline, then parsing goes on with what follows it.
            Object parseAction;
            // Keeps looping while length frames are found, so several of them in one read are all
            // consumed before a message or an incomplete tail is reached.
            while (true) {
                Object step;
                if (reassemblyUsed < 1) {
                    step = ParseIncomplete.INSTANCE;
                } else {
                    // The first byte selects the frame type: 65 ('A') is a 5-byte length frame, 0
                    // to 3 is a message with a 6-byte header, and any other value from 0 to 255 is
                    // unknown.
                    int kind = reassemblyBuffer[0] & 0xFF;
                    if (kind == 65) {
                        // ['A'][value u32]
                        if (reassemblyUsed >= 5) {
                            step = new ParseLength(Utils.readInt(reassemblyBuffer, 1));
                        } else {
                            step = ParseIncomplete.INSTANCE;
                        }
                    } else if (kind > 3) {
                        // An unknown kind ends the read with NullTarget through ParseDone,
                        // whatever extraMs holds.
                        step = new ParseUnknown(kind);
                    } else if (reassemblyUsed >= 6) {
                        // [kind u8][flags u8][bodyLen u32][body]
                        int bodyLen = Utils.readInt(reassemblyBuffer, 2);
                        // A length outside 0 to MAX_FIELD marks the stream as invalid, which also
                        // ends in NullTarget instead of waiting for more bytes.
                        if (bodyLen < 0 || bodyLen > ProbeService.MAX_FIELD) {
                            step = ParseInvalid.INSTANCE;
                        } else if (reassemblyUsed >= bodyLen + 6) {
                            // Bit 0 of the flags byte sets allowed, and the body is decoded as
                            // UTF-8 starting at offset 6.
                            boolean allowed = (reassemblyBuffer[1] & 1) != 0;
                            String body = new String(reassemblyBuffer, 6, bodyLen, TextCharsets.utf8);
                            step = new ParseMessage(kind, body, allowed);
                        } else {
                            step = ParseIncomplete.INSTANCE;
                        }
                    } else {
                        step = ParseIncomplete.INSTANCE;
                    }
                }
                if (step instanceof ParseLength) {
                    // Shifts the remaining bytes down by 5, so the next frame starts at index 0.
                    System.arraycopy(reassemblyBuffer, 5, reassemblyBuffer, 0, reassemblyUsed - 5);
                    reassemblyUsed -= 5;
                    parseAction = new ParseContinue(((ParseLength) step).value);
                } else if (step instanceof ParseMessage) {
                    // A final message resets the buffer, and any bytes that came after it in the
                    // same read are dropped.
                    reassemblyBuffer = new byte[0];
                    ParseMessage message = (ParseMessage) step;
                    parseAction = new ParseFinal(message.code, message.body, message.allowed);
                    reassemblyUsed = 0;
                } else if (step.equals(ParseIncomplete.INSTANCE)) {
                    parseAction = ParseAction.INSTANCE;
                } else {
                    parseAction = new ParseDone();
                }
                if (!(parseAction instanceof ParseContinue)) {
                    break;
                }
                // Only the first non-zero length value is kept. A zero value leaves extraMs at 0,
                // so a later length frame can still set it.
                if (extraMs == 0) {
                    extraMs = ((ParseContinue) parseAction).value;
                }
                if (budget.extended) {
                    continue;
                }
                // Extend the budget once, anchored at the current elapsed time.
                budget.extended = true;
                // The budget is extended only once. pollLimit becomes the current poll count plus
                // perAttemptReplySeconds, and eofMs becomes the current elapsed time plus that
                // many seconds plus 120 s. With 70 reply seconds at 5000 ms elapsed, eofMs becomes
                // 5000+70000+120000 = 195000.
                budget.refresh();
                budget.pollLimit = budget.polls + perAttemptReplySeconds;
                budget.eofMs = perAttemptReplySeconds * 1000L + budget.elapsedMs + 120000L;
            }
            if (parseAction instanceof ParseFinal) {
                ParseFinal reply = (ParseFinal) parseAction;
                // A final status of 3 before any non-zero length frame is treated as unreachable,
                // so invokeProbe retries once. Every other final frame becomes a ReplyResult.
                if (extraMs != 0 || reply.status != 3) {
                    return new ReplyResult(reply.status, reply.allowed, reply.body, extraMs);
                }
                return NullTarget.INSTANCE;
            }
            // ParseAction.INSTANCE means the buffer holds only part of a frame, so the outer loop
            // polls and reads again. ParseDone ends the read with NullTarget.
            if (!parseAction.equals(ParseAction.INSTANCE)) {
                if (!(parseAction instanceof ParseDone)) {
                    throw new IllegalStateFailure();
                }
                return NullTarget.INSTANCE;
            }
            // else: more bytes needed → keep reading
        }
    }

    /**
     * Clears all bind state under bindLock, but only when a bind was requested, then unbinds
     * outside the lock. Calling it twice in a row unbinds only once.
     */
    public static void unbindProbe() {
        boolean wasBound;
        synchronized (bindLock) {
            wasBound = bindRequested;
            if (wasBound) {
                bindRequested = false;
                probeMessenger = null;
                probeReady = false;
            }
        }
        if (!wasBound) {
            return;
        }
        // An IllegalArgumentException from a connection that is not registered is swallowed, so
        // callers need not track whether bindService actually succeeded.
        try {
            appContext.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // already unbound
        }
        replyQueue.clear(); // drain outside bindLock (lock wraps only the state fields)
    }

    /**
     * Kills only a process found under the probe's name and never this process, and only when
     * signal is 0 or equals that PID. It unbinds in every case, so each call also forces a rebind.
     */
    public static void killProbe(int signal) {
        int pid = findProbePid();
        if (pid > 0 && pid != android.os.Process.myPid()) {
            if (signal == 0 || signal == pid) {
                android.os.Process.killProcess(pid);
            }
        }
        unbindProbe();
    }

    /** Resolves the probe process's PID by scanning the ActivityManager running-process list for `<pkg>:probe`.
     *  Returns 0 if not found. */
    public static int findProbePid() {
        // Returns 0 when ActivityManager is unavailable, when the process list throws or is null,
        // or when no name matches. Callers treat 0 as not running.
        ActivityManager am = appContext.getSystemService(ActivityManager.class);
        if (am == null) {
            return 0;
        }
        // Compares the full process name, the package name plus ":probe", and the first matching
        // entry wins.
        String probeName = appContext.getPackageName() + ":probe";
        List<ActivityManager.RunningAppProcessInfo> procs = null;
        try {
            procs = am.getRunningAppProcesses();
        } catch (Exception e) {
        }
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo process : procs) {
                if (CollectionUtils.areEqual(process.processName, probeName)) {
                    return process.pid;
                }
            }
        }
        return 0;
    }

    /**
     * Loops over partial writes until every byte is written. EINTR retries at the same offset,
     * while a zero count or any other errno returns false.
     */
    public static boolean writeFully(FileDescriptor fd, byte[] data) throws InterruptedIOException {
        int written = 0;
        while (written < data.length) {
            try {
                int count = Os.write(fd, data, written, data.length - written);
                if (count <= 0) {
                    return false;
                }
                written += count;
            } catch (ErrnoException e) {
                if (e.errno == OsConstants.EINTR) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    // Below Q, a task scheduled 10s out guards the write; the flag is set under the lock once
    // the write is done.
    public static boolean writeWithTimeout(
            FileDescriptor fd, byte[] data) throws InterruptedIOException {
        // From Q on, the parent end already has a send timeout set when the pair is created, so no
        // watchdog is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return writeFully(fd, data);
        }
        // The flag is set while holding lock, the same lock handed to the watchdog task.
        // cancel(false) does not interrupt a task that is already running.
        Object lock = new Object();
        CancelFlag flag = new CancelFlag();
        // WriteTimeout runs 10 seconds later with the shared lock, flag and descriptor. The
        // finally block below sets the flag and cancels the task whether the write succeeds, fails
        // or throws.
        Future<?> watchdog =
                scheduler.schedule(
                        new WriteTimeout(lock, flag, fd, 5),
                        10_000,
                        TimeUnit.MILLISECONDS);
        try {
            return writeFully(fd, data);
        } finally {
            synchronized (lock) {
                flag.cancelled = true;
            }
            watchdog.cancel(false);
        }
    }

    /**
     * Wraps a dup of the child end in a ParcelFileDescriptor under key "fd" in a message with
     * what=1. The dup and the original child end are both closed after the send attempt, whether
     * it succeeded or not. If dup fails, fd is left for the caller to close.
     */
    public static boolean sendFd(Messenger messenger, FileDescriptor fd) {
        ParcelFileDescriptor pfd;
        try {
            pfd = ParcelFileDescriptor.dup(fd);
        } catch (IOException e) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("fd", pfd);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            return false;
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
            }
            closeQuietly(fd);
        }
        return true;
    }

    /**
     * Skips invalid descriptors and swallows close errors, so it can run on both ends inside
     * finally blocks without hiding the real result.
     */
    public static void closeQuietly(FileDescriptor fd) {
        if (!fd.valid()) {
            return;
        }
        try {
            Os.close(fd);
        } catch (ErrnoException e) {
        }
    }

    // Rethrows checked exceptions (such as InterruptedException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable is thrown unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
