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
    public void theUiStartDeletesSharedFilesLeftInTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File shared = new File(context.getCacheDir(), "xash-journal.txt");
        assertTrue(shared.createNewFile());
        // Once per process: another test's start may have set the flag already.
        CacheCleaner.cleaning.set(false);

        Robolectric.buildActivity(MainActivity.class).setup();
        AppExecutors.executor.submit(() -> { }).get();
        assertFalse(shared.exists());
    }
}
