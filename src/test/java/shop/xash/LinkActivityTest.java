/*
 * Tests that drive LinkActivity with a VIEW intent, as a browser would, and check that it finishes
 * and hands off to MainActivity. A scripted UI then calls takeInitial twice. The first call should
 * return the link, or a tooLarge marker, and the second should return null, which shows the
 * pending link is taken only once. Before each test the task list holds one MainActivity launcher
 * task, so the launch has its own task to use.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestMessenger.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChannelTestMessenger;

/** A shared link opens the app, and the UI takes it once with takeInitial. */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void ownTask() {
        // The task list has only a MainActivity launcher task, so the link opens into the app's
        // own task.
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Arrays.asList(
                task(0, MainActivity.class.getName(), Intent.ACTION_MAIN, 0)));
    }

    /** Sends the link as a browser would, then starts the UI and returns what its takeInitial calls got. */
    private String receive(String link) throws Exception {
        // The link is parsed as the intent's data URI, just as a browser's VIEW intent carries it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity trampoline = Robolectric.buildActivity(LinkActivity.class, view).create().get();
        assertTrue(trampoline.isFinishing());
        // The trampoline must start MainActivity before any script runs, so the link is pending
        // when takeInitial is first called.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        dart.reset();
        // The two takeInitial calls in one script show the first consumes the pending value.
        Start.close(dart.open("call xash/link takeInitial\ncall xash/link takeInitial\n"));
        return dart.text();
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
        // An https link gets neither a link nor a tooLarge answer, so takeInitial answers null.
        got = receive("https://example.org/");
        assertTrue(got, got.contains("< xash/link takeInitial = null") && !got.contains("{link:") && !got.contains("tooLarge"));
    }
}
