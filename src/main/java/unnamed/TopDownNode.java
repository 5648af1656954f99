/*
 * nextFile returns root on its first call, then hands every later call to the inherited nextEntry.
 */
package unnamed;

import java.io.File;

/**
 * Gives the directory itself, then its entries.
 */
public final class TopDownNode extends DirectoryNode {
    private boolean rootGiven;

    public TopDownNode(File dir) {
        super(dir);
    }

    @Override
    public File nextFile() {
        if (!rootGiven) {
            rootGiven = true;
            return root;
        }
        return nextEntry();
    }
}
