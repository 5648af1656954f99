/*
 * Exercises the file selector pigeon channel end to end inside Robolectric. A hand-encoded call is
 * delivered through ChannelTestMessenger, the activity starts a document picker, and the test
 * answers that picker through the shadow activity. The encoded reply is then decoded the way the
 * Dart side would decode it. select chains these steps and also checks the picker's action and
 * MIME filter, while assertFile unpacks one FileResponse. Every URI needs an input stream
 * registered with the content resolver before select runs, because the reply carries the file's
 * bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shop.xash.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {
    /**
     * Common prefix of every channel name; select appends the method name.
     */
    private static final String API = "dev.flutter.pigeon.file_selector_android.FileSelectorApi.";
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();
    private final MainActivity activity = dart.activity;
    /** Reads replies as the plugin's Dart side does: a FileResponse is 131, then its field list. */
    private final ValueCodec dartCodec = new ValueCodec() {
        @Override
        public Object readValue(ByteBuffer buffer) {
            if (buffer.hasRemaining() && (buffer.get(buffer.position()) & 0xff) == 131) {
                buffer.get();
                return Map.of("FileResponse", super.readValue(buffer));
            }
            return super.readValue(buffer);
        }
    };

    /** The call's arguments as the Dart side sends them: the FileTypes one is 132, then [mimeTypes, extensions]. */
    private static ByteBuffer arguments(boolean withTypes) {
        // Writes the 12 marker, then the argument count, 2 with types or 1 without. The first
        // argument is always null; with types, the 132 marker follows with a list of MIME types
        // and a list of extensions.
        ExposedByteStream stream = new ExposedByteStream();
        stream.write(12);
        stream.write(withTypes ? 2 : 1);
        ValueCodec.INSTANCE.writeValue(stream, null);
        if (withTypes) {
            stream.write(132);
            ValueCodec.INSTANCE.writeValue(stream, Arrays.asList(List.of("text/plain"), List.of("txt")));
        }
        // Copies only the first size() bytes of the stream's backing array into a direct buffer.
        return ByteBuffer.allocateDirect(stream.size()).put(stream.buffer(), 0, stream.size());
    }

    /** Sends one pigeon call, answers the picker it opens (typed by the FileTypes), and returns the reply as Dart reads it. */
    private List select(String method, int resultCode, Intent result, String action) {
        // getDirectoryPath is the only method sent without FileTypes, so its picker must carry no
        // MIME extra.
        boolean files = !method.equals("getDirectoryPath");
        AtomicReference<ByteBuffer> reply = dart.deliver(API + method, arguments(files));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        assertArrayEquals(files ? new String[] {"text/plain"} : null, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Answering the picker completes the pending call; only then are the reply bytes awaited
        // and decoded.
        shadowOf(activity).receiveResult(picker.intent, resultCode, result);
        return (List) dartCodec.readValue(ChannelTestMessenger.awaitBytes(reply));
    }

    /** The fields of a FileResponse: path, mimeType, name, size, bytes and no native exception. */
    private static void assertFile(Uri uri, String name, String text, Object value) {
        List file = (List) ((Map) value).get("FileResponse");
        // The expected mimeType is null and the size is the text length as a long, so "hello"
        // gives 5L.
        assertEquals(Arrays.asList(uri.toString(), null, name, (long) text.length()), file.subList(0, 4));
        assertArrayEquals(text.getBytes(), (byte[]) file.get(4));
        assertEquals(null, file.get(5));
    }

    @Test
    public void opensThePickerAndAnswersWithTheFile() {
        Uri uri = Uri.parse("content://org.example.docs/document/notes.txt");
        Uri other = Uri.parse("content://org.example.docs/document/more.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("hello".getBytes()));
        List reply = select("openFile", Activity.RESULT_OK, new Intent().setData(uri), Intent.ACTION_OPEN_DOCUMENT);
        assertFile(uri, "notes.txt", "hello", reply.get(0));

        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("hello".getBytes()));
        shadowOf(activity.getContentResolver()).registerInputStream(other, new ByteArrayInputStream("more!".getBytes()));
        // Two URIs in ClipData make a multiple pick, and the reply list keeps their order.
        ClipData clip = ClipData.newRawUri("", uri);
        clip.addItem(new ClipData.Item(other));
        Intent picked = new Intent();
        picked.setClipData(clip);
        List files = (List) select("openFiles", Activity.RESULT_OK, picked, Intent.ACTION_OPEN_DOCUMENT).get(0);
        assertEquals(2, files.size());
        assertFile(uri, "notes.txt", "hello", files.get(0));
        assertFile(other, "more.txt", "more!", files.get(1));

        // A cancelled directory pick replies with a one-element list holding null.
        List none = select("getDirectoryPath", Activity.RESULT_CANCELED, null, Intent.ACTION_OPEN_DOCUMENT_TREE);
        assertEquals(Arrays.asList((Object) null), none);
    }
}
