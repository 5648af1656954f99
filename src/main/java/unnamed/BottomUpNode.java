/*
 * Walks one directory level: DirectoryNode's entries first, then the root, then null.
 */
package unnamed;

import java.io.File;

/**
 * Gives the directory's entries, then the directory itself, so a directory is reached after
 * everything in it.
 */
public final class BottomUpNode extends DirectoryNode {
    private boolean rootGiven;

    public BottomUpNode(File dir) {
        super(dir);
    }

    @Override
    public File nextFile() {
        File entry = nextEntry();
        if (entry != null) {
            return entry;
        }
        // After the root has been given once, every further call returns null.
        if (rootGiven) {
            return null;
        }
        rootGiven = true;
        return root;
    }
}
