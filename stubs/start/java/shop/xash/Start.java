// The start: launches the app under Robolectric the way Android does, through the manifest's
// launcher entry, with the Dart side played by the FlutterJNI stand-in from the script named by
// -Dxash.script (see stubs/scripts/). Run: mvn -q test -Dtest=Start -Dxash.script=stubs/scripts/main.txt
package shop.xash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Launches the launcher activity with the given script and lets the script run to its end. */
    public static ActivityController<? extends Activity> open(String script) throws Exception {
        DeviceKeyStore.install();
        System.setProperty("xash.script", script);
        Context app = RuntimeEnvironment.getApplication();
        shadows.ProbeHost.install(RuntimeEnvironment.getApplication());
        ServiceHost.install(RuntimeEnvironment.getApplication());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, launch).setup();
        settle();
        return controller;
    }

    /** Runs the main thread until no script is running and nothing is left to do now. */
    public static void settle() throws InterruptedException {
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

    @Test
    public void start() throws Exception {
        String script = System.getProperty("xash.script");
        assertNotNull("give the script: -Dxash.script=stubs/scripts/main.txt", script);
        close(open(script));
    }
}
