/*
 * Checks that starting the UI activity deletes the app's own leftover shared files from the cache,
 * here xash-journal.txt, while leaving an unrelated file and the xash-update directory. The
 * cleanup runs on AppExecutors.executor, so the test waits on an empty task there before it
 * checks.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.xash.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanupTest {
    @Test
    public void theUiStartDeletesOnlyTheAppsSharedFilesLeftInTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cache = context.getCacheDir();
        File shared = new File(cache, "xash-journal.txt");
        File other = new File(cache, "picked.json");
        File dir = new File(cache, "xash-update");
        assertTrue(shared.createNewFile() && other.createNewFile() && dir.mkdir());
        // Once per process: another test's start may have set the flag already.
        CacheCleaner.cleaning.set(false);

        // A full lifecycle runs the start, then closes the activity so no resumed window is left
        // behind.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AppExecutors.executor.submit(() -> { }).get();
        assertFalse(shared.exists());
        assertTrue(other.exists() && dir.exists());
    }
}
