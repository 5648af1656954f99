/*
 * Base of the walk levels: it keeps the level's root, and subclasses such as TopDownNode decide
 * the order nextFile follows.
 */
package unnamed;

import java.io.File;

/**
 * One level of a file-tree walk. nextFile gives the next file of this level, or null when done.
 */
public abstract class TreeNode {
    public final File root;

    protected TreeNode(File root) {
        this.root = root;
    }

    public abstract File nextFile();
}
