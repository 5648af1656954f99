package unnamed;

import java.io.File;
import java.util.Set;

/**
 * Error codes, target kinds and path validation for geo assets.
 */
public abstract class ResolvedPaths {
    public static final Set errorCodes = SetHelpers.setOf(new String[]{"badRequest", "geo:badFile", "geo:storage", "geo:tooLarge", "panic"});
    public static final Set geoKinds = SetHelpers.setOf(new String[]{"site", "ip"});

    /**
     * Returns the canonical file for an absolute path that lies directly inside
     * {@code file} and has a non-empty name; otherwise null.
     */
    public static final File resolveChild(File file, String str) {
        try {
            File file2 = new File(str);
            // Relative paths are rejected; only absolute paths are resolved.
            if (file2.isAbsolute()) {
                // Canonicalizing removes ".." and follows links, so the parent check sees the real
                // location.
                File canonicalFile = file2.getCanonicalFile();
                // The parent must match exactly, so files in subdirectories fail, and file must
                // itself be canonical to match.
                if (CollectionUtils.areEqual(canonicalFile.getParentFile(), file)) {
                    if (canonicalFile.getName().length() > 0) {
                        return canonicalFile;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
