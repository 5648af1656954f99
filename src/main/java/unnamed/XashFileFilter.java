package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts regular files whose name starts with the "xash-" prefix.
 */
public final class XashFileFilter implements FileFilter {
  @Override
  public final boolean accept(final File file) {
    if (file.isFile()) {
      String fileName = file.getName();
      if (fileName.startsWith("xash-")) {
        return true;
      }
    }
    return false;
  }
}
