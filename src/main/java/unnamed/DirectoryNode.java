/*
 * Lists a directory's files lazily and hands them out one at a time to a tree walk.
 */
package unnamed;

import java.io.File;

/**
 * A directory level of a walk. Its entries are listed on first use; an unreadable directory has
 * none.
 */
public abstract class DirectoryNode extends TreeNode {
    private File[] entries;
    private int index;

    protected DirectoryNode(File dir) {
        super(dir);
    }

    /** The next entry of the directory, or null when all are given. */
    protected final File nextEntry() {
        // Listing waits for the first call, so building a node does not touch the disk.
        if (entries == null) {
            File[] listed = root.listFiles();
            // listFiles gives null on an I/O error or for a non-directory; an empty array makes
            // the walk see no entries.
            entries = listed == null ? new File[0] : listed;
        }
        return index < entries.length ? entries[index++] : null;
    }
}
