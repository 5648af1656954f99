package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.NotificationStore;

/** A message notification's tap: the id reaches Dart by takeOpen, or at once while Dart listens. */
@RunWith(RobolectricTestRunner.class)
public class MessageOpenActivityTest {
    private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void capture() {
        FlutterJNI.out = new PrintStream(transcript, true);
    }

    @After
    public void release() {
        FlutterJNI.out = System.out;
        NotificationStore.pendingAction = null;
    }

    private void open(String id) {
        Intent tap = new Intent(app, MessageOpenActivity.class).setData(Uri.fromParts("xash-message", id, null));
        Activity trampoline = Robolectric.buildActivity(MessageOpenActivity.class, tap).create().get();
        assertTrue(trampoline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String script(String lines) throws Exception {
        File file = File.createTempFile("script", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private void expect(String line) {
        assertTrue("missing: " + line + "\n" + transcript, transcript.toString().contains(line));
    }

    @Test
    public void openedIdReachesDart() throws Exception {
        open("bad id!");
        assertNull(NotificationStore.pendingAction);
        open("m1");
        ActivityController<? extends Activity> ui = Start.open(script(
                "call xash/messages takeOpen\ncall xash/messages takeOpen\nanswer xash/messages open true\ncall xash/messages listen\n"));
        expect("< xash/messages takeOpen = \"m1\"");
        expect("< xash/messages takeOpen = null");
        open("m2");
        Start.settle();
        expect("<< xash/messages open \"m2\"");
        assertNull(NotificationStore.pendingAction);
        Start.close(ui);
    }
}
