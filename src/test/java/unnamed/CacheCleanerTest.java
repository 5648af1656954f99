package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    @Test
    public void deletesOnlyTheAppsOwnCacheFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("shop.xash", context.getPackageName());
        File cache = context.getCacheDir();
        File shared = new File(cache, "xash-journal.txt");
        File other = new File(cache, "picked.json");
        File dir = new File(cache, "xash-update");
        assertTrue(shared.createNewFile());
        assertTrue(other.createNewFile());
        assertTrue(dir.mkdir());

        assertEquals(1, CacheCleaner.deleteFilesIn(cache));
        assertFalse(shared.exists());
        assertTrue(other.exists());
        assertTrue(dir.exists());
        assertEquals(0, CacheCleaner.deleteFilesIn(new File(cache, "missing")));
    }
}
