/*
 * Yields its root on the first nextFile call and null after that, so a walk over a single file
 * ends after one step.
 */
package unnamed;

import java.io.File;

/**
 * A walk whose start is a plain file: gives that file once.
 */
public final class FileNode extends TreeNode {
    private boolean visited;

    public FileNode(File file) {
        super(file);
    }

    @Override
    public File nextFile() {
        // Only the first call gives the file.
        if (visited) {
            return null;
        }
        visited = true;
        return root;
    }
}
