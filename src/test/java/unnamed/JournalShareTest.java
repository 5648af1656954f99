/*
 * Calls shareJournal on the JOURNAL channel and follows what it produces. The given lines are
 * written to a file with the given name in the cache dir. A chooser wrapping an ACTION_SEND with a
 * content URI for that file is then started from the activity. Failures reach the caller as
 * RemoteCallException with code shareFailed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JournalShareTest {
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();

    @Test
    public void writesTheJournalToTheCacheAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        assertNull(dart.call(ChannelNames.JOURNAL, "shareJournal", Map.of("files", List.of("one", "two"), "name", "xash-journal.txt")));
        File file = new File(app.getCacheDir(), "xash-journal.txt");
        // Every line gets a trailing newline, the last one included, so the list ["one", "two"]
        // gives "one\ntwo\n".
        assertEquals("one\ntwo\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Intent chooser = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI ends with the file name under the file provider's share path.
        assertEquals("content://shop.xash.fileprovider/share/xash-journal.txt", uri.toString());

        // An empty list and a name that points into a missing subdirectory both fail with the same
        // code.
        RemoteCallException empty = assertThrows(RemoteCallException.class,
                () -> dart.call(ChannelNames.JOURNAL, "shareJournal", Map.of("files", List.of(), "name", "x.txt")));
        assertEquals("shareFailed", empty.code);
        RemoteCallException unwritable = assertThrows(RemoteCallException.class,
                () -> dart.call(ChannelNames.JOURNAL, "shareJournal", Map.of("files", List.of("a"), "name", "no/such/dir.txt")));
        assertEquals("shareFailed", unwritable.code);
    }
}
