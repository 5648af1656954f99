package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

/** A shared link opens the app, and the UI takes it once with takeInitial. */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void capture() {
        FlutterJNI.out = new PrintStream(transcript, true);
        // The window's own task, as Android lists it (Robolectric gives every activity task id 0).
        ActivityManager.RecentTaskInfo own = new ActivityManager.RecentTaskInfo();
        own.baseIntent = new Intent(Intent.ACTION_MAIN).setClassName(app, MainActivity.class.getName());
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(own);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Arrays.asList(task));
    }

    @After
    public void release() {
        FlutterJNI.out = System.out;
    }

    /** Sends the link as a browser would, then starts the UI and returns what its takeInitial calls got. */
    private String receive(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity trampoline = Robolectric.buildActivity(LinkActivity.class, view).create().get();
        assertTrue(trampoline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File file = File.createTempFile("script", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "call xash/link takeInitial\ncall xash/link takeInitial\n".getBytes(StandardCharsets.UTF_8));
        transcript.reset();
        Start.close(Start.open(file.getPath()));
        return transcript.toString();
    }

    @Test
    public void linkReachesTakeInitialOnce() throws Exception {
        String got = receive("vless://id@example.org:443?type=tcp#A");
        assertTrue(got, got.contains("< xash/link takeInitial = {link: \"vless://id@example.org:443?type=tcp#A\"}\n"
                + "> xash/link takeInitial\n< xash/link takeInitial = null"));
    }

    @Test
    public void tooLargeOrForeignLinks() throws Exception {
        StringBuilder huge = new StringBuilder("ss://");
        while (huge.length() <= 65536) huge.append("abcdefgh");
        String got = receive(huge.toString());
        assertTrue(got, got.contains("< xash/link takeInitial = {tooLarge: true}\n> xash/link takeInitial\n< xash/link takeInitial = null"));
        got = receive("https://example.org/");
        assertTrue(got, got.contains("< xash/link takeInitial = null") && !got.contains("{link:") && !got.contains("tooLarge"));
    }
}
