// The start: launches the app under Robolectric the way Android does, through the manifest's
// launcher entry (or, with -Dxash.open=<uri>, as a user who opens that link in another app), and
// plays the run's script (-Dxash.script, see stubs/scripts/): the FlutterJNI stand-in sends Dart's
// lines to the window engine that is current, and the other lines are Android's side, done here on
// the main thread in script order, with Android's clock moving in real time. It prints what the
// system shows: `!! notify <name> <title> | <text> [<action title>, ...]`, `!! cancel <name>`, and
// `!! start <activity> <action> <data>`; a notification's name is its id, or `<id>@<tag>` for one
// posted with a tag. Android's lines:
//   open <uri>                   the user opens a link (its VIEW intent, resolved through the manifest)
//   tap <name> [<action title>]  the user taps a notification, or its button with that title
//   close                        the user closes the window (back: the activity finishes)
// and the system's lines of SystemSide (consent, permission, pick, alwayson, revoke, jobs, installer, ...).
// The run ends when the script has ended and nothing is left to do.
// Run: mvn -q test -Dtest=Start -Dxash.script=stubs/scripts/main.txt
package shop.xash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import io.flutter.embedding.engine.FlutterJNI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Android's lines waiting for the main thread. */
    private static final BlockingQueue<FutureTask<Boolean>> lines = new LinkedBlockingQueue<>();
    /** The notifications shown, by name: the id, or `<id>@<tag>` for one posted with a tag. */
    private static final Map<String, StatusBarNotification> shown = new HashMap<>();
    private static long clock;

    /** Launches the launcher activity with the given script and lets the script run to its end. */
    public static ActivityController<? extends Activity> open(String script) throws Exception {
        System.setProperty("xash.script", script);
        Context app = install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built directly, not through the start's task manager, so TaskShadow
        // gives it task id 0 and its finishAndRemoveTask records nothing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, launch).setup();
        settle();
        return controller;
    }

    private static Application install() throws Exception {
        DeviceKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadows.ProbeHost.install(app);
        ServiceHost.install(app);
        FlutterJNI.dataDir = app.getDataDir();
        return app;
    }

    /** Runs the main thread until no script is running and nothing is left to do now. */
    public static void settle() throws InterruptedException {
        // After 60 seconds the loop stops waiting even if an engine's script still runs, so a
        // longer script is cut off rather than awaited.
        long deadline = System.currentTimeMillis() + 60_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            ServiceHost.deliver();
            Thread.sleep(5);
        } while (!FlutterJNI.idle() && System.currentTimeMillis() < deadline);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the activity as Android does when it goes away. */
    public static void close(ActivityController<? extends Activity> controller) throws InterruptedException {
        controller.pause().stop().destroy();
        settle();
    }

    /**
     * The run: the app starts as the user starts it, the script plays on its own thread, and the
     * main thread runs with the clock moving until the script has ended and no engine's script runs.
     */
    public static void run(String script) throws Exception {
        Application app = install();
        if (!"granted".equals(System.getProperty("xash.vpn"))) {
            SystemSide.consentScreen();
        }
        FlutterJNI.windowed(true);
        String link = System.getProperty("xash.open");
        Intent launch;
        if (link != null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            Intent entry = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch = Intent.makeMainActivity(entry.getComponent())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        clock = System.nanoTime();
        Tasks.start(launch, link != null);
        FutureTask<Void> dart = new FutureTask<>(() -> {
            FlutterJNI.play(script, Start::android);
            return null;
        });
        new Thread(dart, "dart-main").start();
        while (!dart.isDone() || !FlutterJNI.idle()) {
            tick();
        }
        for (long end = System.nanoTime() + 500_000_000L; System.nanoTime() < end; ) {
            tick();
        }
        Tasks.closeAll();
        drain();
        FlutterJNI.windowed(false);
        dart.get();
    }

    /** One turn of the main thread: the clock moves to now (in whole milliseconds), then what is due runs. */
    private static void tick() throws Exception {
        long millis = (System.nanoTime() - clock) / 1_000_000;
        // Time moves only at each tick, about every 5 ms plus the time the turn's work takes, so a
        // message falls due up to that much late, where on a device it runs at its time; between
        // ticks the clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        clock += millis * 1_000_000;
        drain();
        FutureTask<Boolean> line;
        while ((line = lines.poll()) != null) {
            line.run();
        }
        Thread.sleep(5);
    }

    /** Runs what is due now until nothing changes: messages, services, activities, notifications. */
    private static void drain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean changed = true;
        while (changed) {
            while (!main.isIdle()) {
                main.runOneTask();
                // A look after each task: a notice the next task cancels is shown too.
                notifications(app);
            }
            ServiceHost.deliver();
            changed = Tasks.update();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                Tasks.start(started, false);
                changed = true;
            }
            notifications(app);
        }
    }

    /** Prints the notifications the app posted, updated or cancelled since the last look. */
    private static void notifications(Application app) {
        Map<String, StatusBarNotification> now = new HashMap<>();
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = posted.getNotification();
            String name = posted.getTag() == null ? String.valueOf(posted.getId()) : posted.getId() + "@" + posted.getTag();
            now.put(name, posted);
            StatusBarNotification before = shown.get(name);
            if (before == null || before.getNotification() != n) {
                List<String> actions = new ArrayList<>();
                for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                    actions.add(String.valueOf(action.title));
                }
                FlutterJNI.print("!! notify " + name + " " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + actions);
            }
        }
        for (String name : shown.keySet()) {
            if (!now.containsKey(name)) {
                FlutterJNI.print("!! cancel " + name);
            }
        }
        shown.clear();
        shown.putAll(now);
    }

    /** Hands an Android line to the main thread and waits until it and what it starts are done. */
    private static boolean android(String line) {
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            boolean known = perform(line);
            drain();
            return known;
        });
        lines.add(task);
        try {
            return task.get();
        } catch (Exception e) {
            // A line that throws is reported and still counted as known, and the drain after it
            // does not run, so whatever it started waits for the next tick.
            FlutterJNI.print("!! " + line + ": " + e.getCause());
            return true;
        }
    }

    private static boolean perform(String line) throws Exception {
        FlutterJNI.print("! " + line);
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        Application app = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "open":
                Tasks.start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)), true);
                return true;
            case "close":
                Tasks.back();
                return true;
            case "tap": {
                String[] tap = rest.split("\\s+", 2);
                StatusBarNotification posted = shown.get(tap[0]);
                if (posted == null) {
                    FlutterJNI.print("!! no notification " + tap[0]);
                    return true;
                }
                Notification n = posted.getNotification();
                PendingIntent intent = tap.length < 2 ? n.contentIntent : null;
                for (Notification.Action action : tap.length < 2 || n.actions == null ? new Notification.Action[0] : n.actions) {
                    if (tap[1].equals(String.valueOf(action.title))) {
                        intent = action.actionIntent;
                    }
                }
                if (tap.length < 2 && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    app.getSystemService(NotificationManager.class).cancel(posted.getTag(), posted.getId());
                }
                if (intent == null) {
                    FlutterJNI.print("!! nothing to tap");
                    return true;
                }
                intent.send();
                return true;
            }
            default:
                return SystemSide.perform(words[0], rest, Tasks.top());
        }
    }

    @Test
    public void start() throws Exception {
        String script = System.getProperty("xash.script");
        assertNotNull("give the script: -Dxash.script=stubs/scripts/main.txt", script);
        run(script);
    }
}
