/*
 * Drives the ROUTING channel's pick call, which opens a document picker and answers with the
 * chosen file's bytes. pick starts the call, checks the picker's action and its request code 1003,
 * answers it through the shadow activity and waits for the reply. error does the same but expects
 * the call to fail, and returns the error code.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shop.xash.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RoutingSetPickTest {
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();
    private final MainActivity activity = dart.activity;

    private Object pick(int resultCode, Uri picked) {
        AtomicReference reply = dart.start(ChannelNames.ROUTING, "pick", null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(1003, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, resultCode, picked == null ? null : new Intent().setData(picked));
        return ChannelTestMessenger.await(reply);
    }

    private String error(int resultCode, Uri picked) {
        return assertThrows(RemoteCallException.class, () -> pick(resultCode, picked)).code;
    }

    @Test
    public void pickAnswersWithTheChosenFile() {
        Uri uri = Uri.parse("content://org.example.docs/document/routing.json");
        // The stream is registered before picking so that the chosen URI has content to read.
        shadowOf(activity.getApplicationContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("{\"rules\":[]}".getBytes()));
        AtomicReference first = dart.start(ChannelNames.ROUTING, "pick", null);
        // While the first pick is still waiting on its picker, a second pick fails at once with
        // busy.
        assertEquals("busy", assertThrows(RemoteCallException.class, () -> dart.call(ChannelNames.ROUTING, "pick", null)).code);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The reply is the raw file bytes, not parsed content.
        assertArrayEquals("{\"rules\":[]}".getBytes(), (byte[]) ChannelTestMessenger.await(first));
    }

    @Test
    public void cancelGivesNullAndUnreadableFilesFail() {
        // Cancelling replies with null. A file URI and a content URI with no registered stream
        // both fail with readFailed.
        assertNull(pick(Activity.RESULT_CANCELED, null));
        assertEquals("readFailed", error(Activity.RESULT_OK, Uri.parse("file:///sdcard/routing.json")));
        assertEquals("readFailed", error(Activity.RESULT_OK, Uri.parse("content://org.example.docs/document/gone")));
    }
}
