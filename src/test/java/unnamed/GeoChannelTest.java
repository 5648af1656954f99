/*
 * Calls the GEO channel through ChannelTestMessenger. dir answers with the geo directory under the
 * app's files dir and creates it, and prepare places a source file's bytes at a destination inside
 * that directory. error runs a prepare that is expected to fail and returns the error code the
 * call raised.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();

    private String error(String src, String dst, String kind) {
        return assertThrows(RemoteCallException.class,
                () -> dart.call(ChannelNames.GEO, "prepare", Map.of("src", src, "dst", dst, "kind", kind))).code;
    }

    @Test
    public void preparesAFileInTheGeoDirectory() throws Exception {
        String dir = (String) dart.call(ChannelNames.GEO, "dir", null);
        assertEquals(new File(context.getFilesDir(), "geo").getAbsolutePath(), dir);
        assertTrue(new File(dir).isDirectory());
        File src = new File(dir, "download.tmp");
        Files.write(src.toPath(), new byte[] {1, 2, 3});

        // The answer is the byte count as a string, so three bytes give "3".
        Object answer = dart.call(ChannelNames.GEO, "prepare", Map.of("src", src.getPath(), "dst", dir + "/geosite.dat", "kind", "site"));
        assertEquals("3", answer);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "geosite.dat").toPath()));
    }

    @Test
    public void refusesBadRequestsAndPassesTheEngineError() throws Exception {
        String dir = (String) dart.call(ChannelNames.GEO, "dir", null);
        String src = dir + "/a.dat";
        // Each of these is refused as a bad request: the unknown kind "country", src equal to dst,
        // a dst outside the geo directory, and a relative src.
        assertEquals("badRequest", error(src, dir + "/b.dat", "country"));
        assertEquals("badRequest", error(src, src, "ip"));
        assertEquals("badRequest", error(src, context.getFilesDir() + "/b.dat", "ip"));
        assertEquals("badRequest", error("a.dat", dir + "/b.dat", "ip"));
        // Once the source exists but is empty, the request passes the checks and the engine's own
        // error code comes through instead.
        new File(src).createNewFile();
        assertEquals("geo:badFile", error(src, dir + "/b.dat", "ip"));
    }
}
