package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shop.xash.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {
    private static final String API = "dev.flutter.pigeon.file_selector_android.FileSelectorApi.";
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();
    private final MainActivity activity = dart.activity;
    private final MessageCodec codec = new MessageCodecImpl(1);

    /** Sends one pigeon call, answers the picker it opens, and returns the decoded reply. */
    private List select(String method, List args, int resultCode, Intent result, String action) {
        AtomicReference<ByteBuffer> reply = dart.deliver(API + method, codec.encode(args));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, resultCode, result);
        return (List) codec.decode(ChannelTestMessenger.awaitBytes(reply));
    }

    @Test
    public void opensThePickerAndAnswersWithTheFile() {
        Uri uri = Uri.parse("content://org.example.docs/document/notes.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("hello".getBytes()));
        List reply = select("openFile", Arrays.asList(null, Arrays.asList(List.of("text/plain"), List.of())),
                Activity.RESULT_OK, new Intent().setData(uri), Intent.ACTION_OPEN_DOCUMENT);
        List file = (List) reply.get(0);
        assertEquals(uri.toString(), file.get(0));
        assertEquals("notes.txt", file.get(2));
        assertEquals(5L, file.get(3));
        assertArrayEquals("hello".getBytes(), (byte[]) file.get(4));

        List none = select("getDirectoryPath", Arrays.asList((Object) null), Activity.RESULT_CANCELED, null,
                Intent.ACTION_OPEN_DOCUMENT_TREE);
        assertEquals(Arrays.asList((Object) null), none);
    }
}
