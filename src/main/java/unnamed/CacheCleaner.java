/*
 * Deletes the files in a directory that XashFileFilter accepts and returns how many were removed.
 * The cleaning flag is shared as an atomic value.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CacheCleaner {
    public static final AtomicBoolean cleaning = new AtomicBoolean(false);

    public static int deleteFilesIn(File dir) {
        File[] files = dir.listFiles(new XashFileFilter());
        // listFiles returns null when dir is not a directory or cannot be read, and that is
        // reported as zero deletions.
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            // Files that fail to delete are skipped, not counted.
            if (file.delete()) {
                count++;
            }
        }
        return count;
    }
}
