/*
 * Walks a file tree lazily with a stack of nodes. The constructor seeds it with a directory node,
 * a single-file node, or marks the walk done when the source is neither. advance pushes a node for
 * each subdirectory met and pops exhausted nodes until some node yields a file, which it caches in
 * next. hasNext and next share the state field: 0 needs advance, 1 holds a ready file, 2 is
 * exhausted, and 3 is set while advance runs.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FileTreeIterator implements Iterator, MappedMarker {
  public final FileWalker walker;

  public final ArrayDeque stack;

  public File next;

  public int state;

  public FileTreeIterator(FileWalker walker) {
    this.walker = walker;
    stack = new ArrayDeque();

    File source = (File) walker.source;
    if (source.isDirectory()) {
      stack.push(createNode(source));
    } else if (source.isFile()) {
      stack.push(new FileNode(source));
    } else {
      this.state = 2;
    }
  }

  /**
   * The walker's direction picks the node type: ordinal 0 gives a top-down node, ordinal 1 gives a
   * bottom-up node.
   */
  public final DirectoryNode createNode(File dir) {
    switch (((WalkDirection) walker.direction).ordinal()) {
      case 0:
        return new TopDownNode(dir);
      case 1:
        return new BottomUpNode(dir);
      default:
        throw new IllegalStateFailure();
    }
  }

  public final boolean advance() {
    // State 3 stays in place if the walk throws, and hasNext then reports the FAILED state.
    this.state = 3;
    File next = null;

    while (true) {
      TreeNode top = (TreeNode) stack.peek();
      if (top == null) {
        break;
      }
      File currentFile = top.nextFile();

      if (currentFile == null) {
        stack.pop();
      } else {
        // A node's own root is returned instead of being descended into again, plain files are
        // returned directly, and depth is capped at Integer.MAX_VALUE nodes.
        if (currentFile.equals(top.root)
            || !currentFile.isDirectory()
            || stack.size() >= Integer.MAX_VALUE) {
          next = currentFile;
          break;
        }
        stack.push(createNode(currentFile));
      }
    }

    if (next != null) {
      this.next = next;
      this.state = 1;
    } else {
      this.state = 2;
    }

    return this.state == 1;
  }

  public boolean hasNext() {
    if (state == 0) return advance();
    if (state != 1 && state != 2) {
      Failures.illegalArgument("hasNext called when the iterator is in the FAILED state.");
      return false;
    }
    return state == 1;
  }

  public Object next() {
    if (state == 1) {
      // Resetting to 0 makes the following hasNext or next call advance to a new file.
      state = 0;
      return next;
    } else {
      // A cached file is handed out once; after exhaustion every next call throws
      // NoSuchElementException.
      if (state == 2 || !advance()) throw new NoSuchElementException();
      state = 0;
      return next;
    }
  }

  public void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
