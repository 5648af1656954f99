/*
 * Tests MessageOpenActivity, the trampoline a message notification's tap starts; it must finish
 * and start MainActivity. The tapped id waits in the static NotificationStore.pendingAction until
 * Dart takes it with takeOpen. Once Dart answers open and listens, a later tap is pushed at once
 * and nothing stays pending.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelTestMessenger;
import unnamed.NotificationStore;

/** A message notification's tap: the id reaches Dart by takeOpen, or at once while Dart listens. */
@RunWith(RobolectricTestRunner.class)
public class MessageOpenActivityTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();

    private void open(String id) {
        // The message id travels as the scheme-specific part of an xash-message URI.
        Intent tap = new Intent(app, MessageOpenActivity.class).setData(Uri.fromParts("xash-message", id, null));
        Activity trampoline = Robolectric.buildActivity(MessageOpenActivity.class, tap).create().get();
        assertTrue(trampoline.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedIdReachesDart() throws Exception {
        // pendingAction is static, so it is cleared first to keep taps from earlier tests out of
        // the result.
        NotificationStore.pendingAction = null;
        // An id with a space and an exclamation mark is rejected, and nothing is left pending.
        open("bad id!");
        assertNull(NotificationStore.pendingAction);
        open("m1");
        // The second takeOpen shows m1 is handed out only once; listen comes after, so later taps
        // go to Dart directly.
        ActivityController<? extends Activity> ui = dart.open(
                "call xash/messages takeOpen\ncall xash/messages takeOpen\nanswer xash/messages open true\ncall xash/messages listen\n");
        dart.expect("< xash/messages takeOpen = \"m1\"");
        dart.expect("< xash/messages takeOpen = null");
        // Dart now listens, so m2 arrives as an open event instead of being stored.
        open("m2");
        Start.settle();
        dart.expect("<< xash/messages open \"m2\"");
        assertNull(NotificationStore.pendingAction);
        Start.close(ui);
    }
}
